/*
 * Decodes each image path into a bitmap and hands it, with that path, to
 * NativeUtil.compressBitmap, returning the paths in their input order.
 */
package net.zalvovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbefen.product.newk.base.utils.LogUtil;

import java.util.ArrayList;

public class ImageUtil {

    /**
     * Returns a new list of the same size and order as oldPaths; a null list throws at size(),
     * outside the try.
     */
    public static ArrayList<String> compressImages(ArrayList<String> oldPaths){
        ArrayList<String> newPaths=new ArrayList<String>();
        Bitmap bm=null;
        String oldPath ="";
        for (int i = 0; i < oldPaths.size(); i++) {
              try {
                  oldPath = oldPaths.get(i);
                  bm=BitmapFactory.decodeFile(oldPath);
                  LogUtil.e("===compressImage===", "====开始==压缩====");
                  NativeUtil.compressBitmap(bm, oldPath);
                  LogUtil.e("===compressImage===", "====完成==压缩====");
              }catch (Exception e){
                  // compression failures are ignored; the original path is still returned
              }

                  // oldPath is set first in the try, so this adds the current entry even when
                  // decoding or compression throws.
                  newPaths.add(oldPath);
        }
        return newPaths;

    }
}
