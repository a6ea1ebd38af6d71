/*
 * Loads the withdrawal specs when the screen is created, shows them three per row, and keeps one
 * selected index that the apply request reads. withdrawalEntityList is shared by the screen and
 * the adapter: the selection loop and the spec reply both change it and then notify the adapter.
 * The apply request runs only when a spec is selected and both account fields are filled, and a
 * reply with code 200 shows a toast and closes the screen.
 */
package com.galtenex.touxiangba.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.BaseRecAdapter;
import com.galtenex.touxiangba.adapter.WithdrawableRecyclerViewAdapter;
import com.galtenex.touxiangba.util.entity.WithdrawalSpaceEntity;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现: request 25 loads the withdrawal specs into a grid, a tap selects one, and request 32 applies
 * for the selected spec to the entered Alipay account.
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private RecyclerView mList;
    private EditText mAccountNumberEt, mAccountNameEt;
    private Button mApplyBtn;
    private WithdrawableRecyclerViewAdapter withdrawableRecyclerViewAdapter;
    private List<WithdrawalSpaceEntity> withdrawalEntityList = new ArrayList<>();
    /**
     * -1 means no spec is chosen; onClick refuses to apply while the value stays negative.
     */
    private int currentSelectIndex = -1;
    /**
     * Read from the inputs on the main thread so doInBackground can send them.
     */
    private String accountNumber, accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        mBackIv = findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(this);
        mAccountNumberEt = findViewById(R.id.mAccountNumberEt);
        mAccountNameEt = findViewById(R.id.mAccountNameEt);
        mApplyBtn = findViewById(R.id.mApplyBtn);
        mApplyBtn.setOnClickListener(this);
        mList = findViewById(R.id.mList);
        withdrawableRecyclerViewAdapter = new WithdrawableRecyclerViewAdapter(withdrawalEntityList);
        // Three columns: five specs, for example, fill one row of three and a second row of two.
        mList.setLayoutManager(new GridLayoutManager(this, 3));
        mList.setAdapter(withdrawableRecyclerViewAdapter);
        withdrawableRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                // Single selection: only the tapped spec shows the selected style.
                currentSelectIndex = position;
                // Every entry's flag is set, not only the new one's, so the previous selection is
                // cleared; with three specs and a tap on position 1, the flags become false, true,
                // false.
                for (int i = 0; i < withdrawalEntityList.size(); i++) {
                    withdrawalEntityList.get(i).setSelected(i == position);
                }
                withdrawableRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        request(SealHttpAction.REQUEST_CODE_getWithdrawalSpecs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                finish();
                break;
            case R.id.mApplyBtn:
                accountNumber = mAccountNumberEt.getText().toString().trim();
                accountName = mAccountNameEt.getText().toString().trim();
                // The checks run in order, the spec first and then both account fields; the first
                // failing check shows its toast and nothing is sent.
                if (currentSelectIndex < 0) {
                    Toast.makeText(this, "请选择提现金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(accountName)) {
                    Toast.makeText(this, "请输入支付宝账号和姓名", Toast.LENGTH_SHORT).show();
                } else {
                    DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                    request(SealHttpAction.REQUEST_CODE_withdrawalApply);
                }
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getWithdrawalSpecs:
                return action.getWithdrawalSpecs();
            // The selected entry's specsId is sent with the name and account, so the index must be
            // valid in the current list.
            case SealHttpAction.REQUEST_CODE_withdrawalApply:
                // withdrawalType "1" is Alipay.
                return action.withdrawalApply(accountName, accountNumber,
                        withdrawalEntityList.get(currentSelectIndex).getSpecsId(), "1");
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) result);
            // getInt accepts a numeric 200 or the string "200"; a missing code throws and is only
            // logged.
            if (jsonObject.getInt("code") != 200) {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_getWithdrawalSpecs:
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Clearing first means a reload replaces the specs instead of adding to them.
                    withdrawalEntityList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // fromJson builds one entity per array element in the server's order,
                        // which is also the grid order and the index the selection uses.
                        withdrawalEntityList.add(WithdrawalSpaceEntity.fromJson(jsonArray.getJSONObject(i)));
                    }
                    withdrawableRecyclerViewAdapter.setNewData(withdrawalEntityList);
                    break;
                case SealHttpAction.REQUEST_CODE_withdrawalApply:
                    Toast.makeText(this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failure only closes the progress dialog; the list and the selection stay as they were.
        DialogMaker.dismissProgressDialog();
    }
}
