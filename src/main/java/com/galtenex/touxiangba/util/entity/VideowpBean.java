/*
 * Holds one video wallpaper record, and every field is a String, including sizes, counts and
 * flags, so any caller that needs a number has to parse it. Being Serializable, it can be placed
 * in an Intent or Bundle. VideowpViewBinder hands the tapped instance to VideowpDetailActivity
 * through the static ZZApplication.VideowpBean field instead. The accessors copy values in and out
 * with no checks or defaults, and toString lists every field on one line.
 */
package com.galtenex.touxiangba.util.entity;

import java.io.Serializable;

public class VideowpBean implements Serializable {
    /**
     * Fixed at 1L, so an instance serialized earlier still reads back after fields are added or
     * removed; changing this value makes such reads fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as null and stays null until its setter runs; no getter substitutes a
     * default, so callers must handle null for any field that was never set.
     */
    private String id;//	ID
    private String sets;//	视频集数
    private String uid;//	用户uid
    private String share;//	分享
    private String height;//	视频高度
    private String download;//	下载量
    private String bitRate;//		比特率
    private String tag;//	标签
    private String video;//	视频路径
    private String duration;//	视频时长
    private String click;//	点击量
    private String favnum;//点赞量
    private String category;//			分类ID
    private String img;//	视频图片
    private String privacy;//			观看权限
    private String user;//用户
    private String width;//	视频宽度
    private String play;//视频播放量
    private String viewVideo;//			查看权限
    private String adult;//是否设为成年视频
    private String atime;//	发布时间
    private String  nickname;//用户名称
    private String  descr;//视频描述
    private String header;//封面
    private String  favorite;//	是否已收藏
    private String  imgAuto;//图片自动封面
    private String view;//观看次数

    /**
     * The accessors below are in alphabetical order, not the declaration order above, so a new
     * field needs a getter, a setter and its own line in toString.
     */
    public String getAdult() {
        return adult;
    }

    public String getAtime() {
        return atime;
    }

    public String getBitRate() {
        return bitRate;
    }

    public String getCategory() {
        return category;
    }

    public String getClick() {
        return click;
    }

    public String getDescr() {
        return descr;
    }

    public String getDownload() {
        return download;
    }

    public String getDuration() {
        return duration;
    }

    public String getFavnum() {
        return favnum;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHeader() {
        return header;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgAuto() {
        return imgAuto;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlay() {
        return play;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getSets() {
        return sets;
    }

    public String getShare() {
        return share;
    }

    public String getTag() {
        return tag;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }

    public String getView() {
        return view;
    }

    public String getViewVideo() {
        return viewVideo;
    }

    public String getWidth() {
        return width;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgAuto(String imgAuto) {
        this.imgAuto = imgAuto;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setViewVideo(String viewVideo) {
        this.viewVideo = viewVideo;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The output is a single line of the form VideowpBean [Hash = 12345, id=7, sets=null, ...,
        // serialVersionUID=1], in field declaration order.
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName());
        // hashCode is not overridden, so this is the identity hash, and two instances with
        // identical data print different values.
        builder.append(" [Hash = ").append(hashCode());
        builder.append(", id=").append(id);
        builder.append(", sets=").append(sets);
        builder.append(", uid=").append(uid);
        builder.append(", share=").append(share);
        builder.append(", height=").append(height);
        builder.append(", download=").append(download);
        builder.append(", bitRate=").append(bitRate);
        builder.append(", tag=").append(tag);
        builder.append(", video=").append(video);
        builder.append(", duration=").append(duration);
        builder.append(", click=").append(click);
        builder.append(", favnum=").append(favnum);
        builder.append(", category=").append(category);
        builder.append(", img=").append(img);
        builder.append(", privacy=").append(privacy);
        builder.append(", user=").append(user);
        builder.append(", width=").append(width);
        builder.append(", play=").append(play);
        builder.append(", viewVideo=").append(viewVideo);
        builder.append(", adult=").append(adult);
        builder.append(", atime=").append(atime);
        builder.append(", nickname=").append(nickname);
        builder.append(", descr=").append(descr);
        builder.append(", header=").append(header);
        builder.append(", favorite=").append(favorite);
        builder.append(", imgAuto=").append(imgAuto);
        builder.append(", view=").append(view);
        // This static constant is always 1 and says nothing about the instance's data.
        builder.append(", serialVersionUID=").append(serialVersionUID);
        builder.append("]");
        return builder.toString();
    }


}
