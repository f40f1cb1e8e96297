/*
 * onCreate gathers image paths from the two public folders, sorts them newest first and binds them
 * to a grid through PickerAdapter; with the camera tile on, grid position 0 is the camera and
 * position n shows images[n-1]. The selected list is the single selection state that toggle,
 * showCount and the adapter read and answer returns. A camera photo is saved as a JPEG file, joins
 * the selection and is returned at once.
 */
package com.prirotor.cs.sdk.view.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.view.photopicker.util.UsageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The picture picker the forms open (PickImageIntent): the pictures in the device's DCIM and
 * Pictures folders, newest first, after a camera tile when asked. Taps choose up to the allowed
 * count; "done" (or a photo taken with the camera) answers RESULT_OK with the paths in
 * "pathList_result".
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_RESULT = "pathList_result";
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final List<String> images = new ArrayList<>();
    /**
     * Chosen paths in the order chosen; toggle and takePhoto keep its size at or below maxCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean showCamera;
    private int maxCount;
    private TextView tvDone;
    private BaseAdapter adapter;
    private YhCSSDKRes res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = YhCSSDKRes.getResInstance();
        setContentView(res.getLayoutId(this, "yhcssdk_activity_picker_image"));
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        // Each folder is searched with depth 3, that is the folder itself plus three levels of
        // subfolders.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 3);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Arguments are swapped to sort newest first; a file that has vanished reports 0
                // and sorts last.
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        tvDone = (TextView) findViewById(res.getResId(this, "tv_done"));
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done with nothing chosen only shows a hint and keeps the picker open.
                if (selected.isEmpty()) {
                    YhCSSdkToast.getInstance().show(PhotoPickerActivity.this, res.getRString(PhotoPickerActivity.this, "yhcssdk_please_pick_image"));
                } else {
                    answer();
                }
            }
        });
        findViewById(res.getResId(this, "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(res.getResId(this, "grid"));
        grid.setNumColumns(UsageUtil.getNumColumn(this));
        adapter = new PickerAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    toggle(images.get(showCamera ? position - 1 : position));
                }
            }
        });
        // Runs after the adapter exists, because showCount refreshes it; it sets the initial done
        // label.
        showCount();
    }

    private void collect(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        // A folder that is missing or unreadable lists as null and is skipped, and depth below 0
        // stops the descent. Traced from 3: subfolders get 2, 1 and 0, and a folder reached with
        // -1 is not searched.
        if (files == null || depth < 0) {
            return;
        }
        for (File f : files) {
            // Extensions are matched after lowercasing, so IMG.JPG counts.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, depth - 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(f.getAbsolutePath());
            }
        }
    }

    private void toggle(String path) {
        // Tapping a chosen picture removes it, which needs no limit check.
        if (selected.remove(path)) {
            showCount();
            return;
        }
        // Adding beyond maxCount only shows the limit hint, e.g. with a limit of 3 and 3 chosen, a
        // fourth tap is refused.
        if (selected.size() >= maxCount) {
            YhCSSdkToast.getInstance().show(this, String.format(res.getRString(this, "yhcssdk_msg_amount_limit"), maxCount));
            return;
        }
        selected.add(path);
        showCount();
    }

    private void showCount() {
        tvDone.setText(selected.isEmpty() ? res.getRString(this, "yhcssdk_done")
                : String.format(res.getRString(this, "yhcssdk_done_with_count"), selected.size(), maxCount));
        // Redraws the grid so masks and check marks follow the selection.
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // A photo always joins the selection, so the limit is checked before the camera opens.
        if (selected.size() >= maxCount) {
            YhCSSdkToast.getInstance().show(this, String.format(res.getRString(this, "yhcssdk_msg_amount_limit"), maxCount));
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app can take the picture, so a hint is shown instead of starting the capture.
        if (capture.resolveActivity(getPackageManager()) == null) {
            YhCSSdkToast.getInstance().show(this, res.getRString(this, "yhcssdk_msg_no_camera"));
            return;
        }
        startActivityForResult(capture, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with extras goes on; a cancelled one leaves the picker open.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output file the camera app returns only a small Bitmap in the "data" extra.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // Saved in the app's own external pictures folder under a name made from the current ms,
        // so successive photos get separate files.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cs_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            YhCSSdkToast.getInstance().show(this, res.getRString(this, "yhcssdk_msg_no_camera"));
            return;
        }
        selected.add(file.getAbsolutePath());
        // The photo is returned at once, together with any pictures already chosen.
        answer();
    }

    private void answer() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }

    private class PickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera tile's view and picture views from being recycled
            // into each other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity context = PhotoPickerActivity.this;
            if (getItemViewType(position) == 0) {
                // The camera tile never changes, so a recycled one is returned as is.
                return convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(res.getLayoutId(context, "yhcssdk_item_camera"), parent, false);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(res.getLayoutId(context, "yhcssdk_item_select_image"), parent, false);
            }
            String path = (String) getItem(position);
            boolean chosen = selected.contains(path);
            ImageView image = (ImageView) convertView.findViewById(res.getResId(context, "iv_image"));
            // The same drawable serves while loading and when the file cannot be decoded.
            Glide.with(context).load(path).placeholder(res.getDrawableId(context, "yhcssdk_image_thub"))
                    .error(res.getDrawableId(context, "yhcssdk_image_thub")).centerCrop().into(image);
            // The mask and check icon are set on every bind, because recycled views keep the
            // previous picture's state.
            convertView.findViewById(res.getResId(context, "mask")).setVisibility(chosen ? View.VISIBLE : View.GONE);
            ((ImageView) convertView.findViewById(res.getResId(context, "iv_check")))
                    .setImageResource(res.getDrawableId(context, chosen ? "yhcssdk_icon_selected" : "yhcssdk_default_check"));
            return convertView;
        }
    }
}
