// Stand-in for the TakePhoto library: camera and gallery give a generated PNG of the asked size in the cache dir.
package com.jph.takephoto.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class TakePhoto {
    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final Context context;
    private final TakeResultListener listener;

    public TakePhoto(Context context, TakeResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onPickFromCapture(int width, int height) {
        pick("capture", width, height, 0x3F7FBF);
    }

    public void onPickFromGallery(int width, int height) {
        pick("gallery", width, height, 0xBF7F3F);
    }

    /**
     * No call here reaches takeCancel, whereas the TakePhoto library reports a user backing out of
     * the camera or gallery through it.
     */
    private void pick(String from, int width, int height, int rgb) {
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        File file = new File(dir, from + "_" + System.currentTimeMillis() + ".png");
        String error = null;
        try {
            writePng(file, width, height, rgb);
        } catch (IOException e) {
            error = e.toString();
        }
        final String msg = error;
        final TResult result = TResult.of(new TImage(file.getAbsolutePath()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    listener.takeSuccess(result);
                } else {
                    listener.takeFail(result, msg);
                }
            }
        });
    }

    private static void writePng(File file, int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                int shade = 128 + 127 * (x + y) / (w + h);
                z.write((rgb >> 16 & 255) * shade / 255);
                z.write((rgb >> 8 & 255) * shade / 255);
                z.write((rgb & 255) * shade / 255);
            }
        }
        z.close();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        out.close();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
