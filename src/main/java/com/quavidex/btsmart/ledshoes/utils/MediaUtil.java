/*
 * Loads a song's cover image from the media store and can show a blurred, shrunken copy of a
 * bitmap in an ImageView. getArtwork tries the album-art URI by album id first, then the per-song
 * art URI, then optionally the app logo. Both asygetBmp overloads call getArtwork with the logo
 * fallback and half-size decoding switched on. All of this decoding and blurring happens on the
 * calling thread.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;

import java.io.InputStream;

/**
 * Album art of the media store's songs, with the app logo as the default picture.
 */
public class MediaUtil {
    /**
     * Base URI that getArtwork appends the album id to.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Despite the name, this returns only after decoding finishes. The result is never null,
     * because allowdefault is true and the logo is the last fallback.
     */
    public static Bitmap asygetBmp(Context context, MusicInfo musicInfo) {
        return getArtwork(context, musicInfo.get_Id(), musicInfo.getAlbumId(), true, true);
    }

    public static void asygetBmp(Context context, ImageView imageView, MusicInfo musicInfo) {
        imageView.setImageBitmap(asygetBmp(context, musicInfo));
    }

    /**
     * Tries the album's art, then the song's own; allowdefault gives ic_logo when neither exists,
     * small decodes at half size.
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowdefault, boolean small) {
        // A null from decode means this source had nothing usable, and the next source is then
        // tried.
        Bitmap bm = decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId), small);
        if (bm == null)
            bm = decode(context, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"), small);
        if (bm == null && allowdefault)
            bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        return bm;
    }

    private static Bitmap decode(Context context, Uri uri, boolean small) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // An inSampleSize of 2 halves each dimension. A 600x600 cover therefore decodes to
            // 300x300, a quarter of the pixels.
            opts.inSampleSize = small ? 2 : 1;
            Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bm;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows a box-blurred, eighth-size copy of bitmap in view.
     */
    public static void blur(Context context, Bitmap bitmap, ImageView view) {
        // The image is scaled to an eighth of each side, so a 400x240 image becomes 50x30.
        // Math.max(1, ...) keeps each side at least 1 pixel for images narrower or shorter than 8.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                Math.max(1, bitmap.getHeight() / 8), true);
        // A radius of 2 averages each pixel over a window of up to 5x5.
        int w = small.getWidth(), h = small.getHeight(), r = 2;
        int[] px = new int[w * h], out = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                int n = 0;
                // The window is clipped to the image. n counts only the pixels actually summed, so
                // a corner pixel averages 3x3 = 9 and an inner pixel 25.
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++, n++) {
                        // c runs over the four bytes of the ARGB int, lowest first: blue, green,
                        // red, then alpha. Each channel is summed separately.
                        for (int c = 0; c < 4; c++)
                            sum[c] += (px[yy * w + xx] >>> (c * 8)) & 0xff;
                    }
                }
                // Each channel's average is shifted back into its byte. out starts as all zeros,
                // so OR-ing assembles the pixel without overlap.
                for (int c = 0; c < 4; c++)
                    out[y * w + x] |= (sum[c] / n) << (c * 8);
            }
        }
        view.setImageBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888));
    }
}
