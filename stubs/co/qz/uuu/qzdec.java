// Stand-in for co.qz.uuu.qzdec, the app maker's asset decoder. It decodes nothing: it reads the
// named asset as stored (the placeholder art is plain PNG) with BitmapFactory.
package co.qz.uuu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class qzdec {

    private qzdec() {
    }

    /**
     * The asset's image, or null when the asset is missing or is not an image BitmapFactory reads.
     */
    public static Bitmap getTrustBitmap(Context context, String assetPath) {
        if (context == null || assetPath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
