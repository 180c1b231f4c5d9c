// Stand-in for the GalleryPick library: lets the user pick pictures from the device's picture folders.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * open() shows the pictures of the Pictures and DCIM folders (newest first) in a grid dialog. A
 * single pick ends at the first tap; a multi pick ends with the "完成" button. The callback hears
 * onStart, then onSuccess with the paths (or onCancel when the dialog is cancelled, onError when a
 * crop fails), then onFinish. The camera is a device that is not rebuilt: openCamera reports
 * onError.
 */
public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    /**
     * The library opens the camera to take a picture; this stub has no camera, so it calls
     * onStart, onError and onFinish at once on the caller's thread and never calls onSuccess.
     */
    public void openCamera(Activity activity) {
        config.iHandlerCallBack.onStart();
        config.iHandlerCallBack.onError();
        config.iHandlerCallBack.onFinish();
    }

    /**
     * The library starts its own picker activity; this stub instead shows a Dialog over the given
     * activity and builds the picture list on the calling thread.
     */
    public void open(final Activity activity) {
        if (config.isOpenCamera) {
            openCamera(activity);
            return;
        }
        final GalleryConfig cfg = config;
        cfg.iHandlerCallBack.onStart();
        final List<File> pictures = new ArrayList<>();
        // The library lists pictures from the media store; this stub only walks the Pictures and
        // DCIM folders, descending into subfolders, and picks files by their extension.
        listPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        listPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        final Set<String> chosen = new LinkedHashSet<>(cfg.multiSelect ? cfg.pathList : new ArrayList<String>());
        final Dialog dialog = new Dialog(activity);
        final int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position).getPath();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                String path = pictures.get(position).getPath();
                view.setAlpha(chosen.contains(path) ? 0.5f : 1f);
                cfg.imageLoader.displayImage(activity, path, view, size, size);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position).getPath();
                if (!cfg.multiSelect) {
                    chosen.add(path);
                    finish(dialog, cfg, chosen);
                } else {
                    if (!chosen.remove(path)) {
                        chosen.add(path);
                    }
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                }
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (cfg.multiSelect) {
            Button done = new Button(activity);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(dialog, cfg, chosen);
                }
            });
            root.addView(done);
        }
        root.addView(grid);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cfg.iHandlerCallBack.onCancel();
                cfg.iHandlerCallBack.onFinish();
            }
        });
        dialog.show();
    }

    private void finish(Dialog dialog, GalleryConfig cfg, Set<String> chosen) {
        dialog.dismiss();
        List<String> paths = new ArrayList<>(chosen);
        // The library hands a single pick to a crop screen where the user chooses the area; this
        // stub cuts the centred area itself, without asking the user.
        if (cfg.crop && paths.size() == 1) {
            try {
                paths.set(0, crop(cfg, paths.get(0)));
            } catch (IOException e) {
                cfg.iHandlerCallBack.onError();
                cfg.iHandlerCallBack.onFinish();
                return;
            }
        }
        cfg.iHandlerCallBack.onSuccess(paths);
        cfg.iHandlerCallBack.onFinish();
    }

    /** Cuts the largest centred part with the config's aspect ratio and scales it to the max size. */
    private static String crop(GalleryConfig cfg, String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not a picture: " + path);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float ratio = cfg.aspectRatioX / cfg.aspectRatioY;
        int cropW = Math.min(w, Math.round(h * ratio));
        int cropH = Math.min(h, Math.round(cropW / ratio));
        Bitmap cut = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, cfg.maxWidth, cfg.maxHeight, true);
        File dir = new File(Environment.getExternalStorageDirectory(), cfg.filePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out.getPath();
    }

    private static void listPictures(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                listPictures(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp")) {
                out.add(f);
            }
        }
    }
}
