#!/usr/bin/env python3
"""Makes src/main/assets/gift2.mp3, the coin-claim sound: a 300 ms two-tone chime (880 Hz then
1320 Hz sine, faded in and out), 22.05 kHz mono, encoded with LAME (Debian package `lame`)."""
import math, struct, subprocess, sys, tempfile, wave

rate, out = 22050, sys.argv[1] if len(sys.argv) > 1 else "src/main/assets/gift2.mp3"
samples = []
for i in range(int(rate * 0.3)):
    t = i / rate
    f = 880 if t < 0.12 else 1320
    env = min(1.0, i / 200.0, (rate * 0.3 - i) / 1500.0)
    samples.append(int(0.5 * env * 32767 * math.sin(2 * math.pi * f * t)))
with tempfile.NamedTemporaryFile(suffix=".wav") as tmp:
    with wave.open(tmp.name, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(struct.pack("<%dh" % len(samples), *samples))
    subprocess.run(["lame", "--quiet", "-b", "64", tmp.name, out], check=True)
