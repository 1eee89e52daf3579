/*
 * Shows device photos in a grid, newest first, with an optional camera tile in the first cell, and
 * reports picks to the host activity. onViewCreated reads mode, limit and preselected paths from
 * the arguments; loadImages then fills images on a background thread and posts the result to the
 * main thread. In multi-select mode, selected is the shared state: clicks toggle it, the adapter
 * draws checkboxes from it, and the limit check uses its size. The camera path inserts a
 * MediaStore row first, keeps its Uri across recreation, and in onActivityResult either reports
 * the file or deletes the row.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvizo.asthmanagerdoc.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片（可带拍照入口）。参数：max_select_count（默认 9）、select_count_mode（0 单选，1 多选，默认 1）、
 * show_camera（默认 true）、default_result（已选路径）。结果通过宿主实现的 FilePickerListener 回调。
 */
public class FilePickerFragment extends Fragment {

    /**
     * 宿主 Activity 实现
     */
    public interface FilePickerListener {
        /** 拍照完成 */
        void onCameraImageTaken(File imageFile);

        /** 单选模式下选中一张 */
        void onImageSelected(String path);

        /** 多选模式下勾选一张 */
        void onImageChecked(String path);

        /** 多选模式下取消勾选 */
        void onImageUnchecked(String path);
    }

    /**
     * Request code checked in onActivityResult; results for any other code are ignored there.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Any mode value other than 0 is treated as multi-select.
     */
    private static final int MODE_SINGLE = 0;

    private FilePickerListener listener;
    private int maxCount = 9;
    private int mode = 1;
    private boolean showCamera = true;
    /**
     * Paths checked in multi-select mode, seeded from default_result and compared by string
     * equality.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    /**
     * Paths from the gallery query; a grid position is offset by one from this list when the
     * camera tile is shown.
     */
    private final List<String> images = new ArrayList<String>();
    private ImageAdapter adapter;
    private TextView emptyView;
    /**
     * MediaStore row for the pending photo; set between openCamera and onActivityResult, otherwise
     * null.
     */
    private Uri cameraUri;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and image clicks then
        // do nothing.
        if (context instanceof FilePickerListener) {
            listener = (FilePickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            maxCount = args.getInt("max_select_count", 9);
            mode = args.getInt("select_count_mode", 1);
            showCamera = args.getBoolean("show_camera", true);
            ArrayList<String> defaults = args.getStringArrayList("default_result");
            if (defaults != null) {
                selected.addAll(defaults);
            }
        }
        // Restores the pending camera Uri when the activity was recreated while the camera app was
        // open, so its result can still be handled.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("camera_uri");
            if (uri != null) {
                cameraUri = Uri.parse(uri);
            }
        }
        emptyView = (TextView) view.findViewById(R.id.file_picker_empty_tv);
        GridView gridView = (GridView) view.findViewById(R.id.file_picker_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the camera tile only when showCamera is true; other positions map
                // to images through getItem.
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onImageClick(adapter.getItem(position));
                }
            }
        });
        loadImages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putString("camera_uri", cameraUri.toString());
        }
    }

    private void onImageClick(String path) {
        // Returns for the camera cell or an out-of-range cell (null path) and when no host
        // listener exists.
        if (path == null || listener == null) {
            return;
        }
        // Single mode reports at once and keeps no selection state.
        if (mode == MODE_SINGLE) {
            listener.onImageSelected(path);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
            listener.onImageUnchecked(path);
        } else {
            // The limit is checked only when adding: with maxCount 9 and 9 selected, a tenth tap
            // shows a toast and changes nothing, while unchecking still works.
            if (selected.size() >= maxCount) {
                Toast.makeText(getActivity(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
            listener.onImageChecked(path);
        }
        // Redraws so the checkboxes follow selected.
        adapter.notifyDataSetChanged();
    }

    /**
     * 相册中的图片按时间倒序，在后台线程读取
     */
    private void loadImages() {
        // Application context, so the background thread does not hold the activity.
        final Context context = getActivity().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    // Only rows with a positive size, newest first by DATE_ADDED; the single DATA
                    // column is the file path.
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.SIZE + ">0", null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            // Paths whose file no longer exists are skipped.
                            if (path != null && new File(path).exists()) {
                                paths.add(path);
                            }
                        }
                    }
                } catch (Exception e) {
                    // On a query error the grid still receives whatever paths were read before the
                    // failure.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update if the fragment was detached while the query ran.
                        if (adapter == null || !isAdded()) {
                            return;
                        }
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                        // The empty message shows only when there are no images and no camera
                        // tile.
                        emptyView.setVisibility(paths.isEmpty() && !showCamera ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * 拍照输出到相册（MediaStore 分配的 content Uri），返回后查出文件路径
     */
    private void openCamera() {
        // In multi-select mode a full selection blocks taking a new photo; single mode allows it.
        if (mode != MODE_SINGLE && selected.size() >= maxCount) {
            Toast.makeText(getActivity(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks for a camera app before creating a MediaStore row, so no row is made when no
        // camera can handle the request.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // Inserting first gives the camera a content Uri to write into.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            cameraUri = null;
        }
        if (cameraUri == null) {
            Toast.makeText(getActivity(), "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also ignores a result when no pending Uri is held, such as one already handled.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The file is null when its path cannot be read back; the listener receives it as is.
            File file = queryFile(cameraUri);
            if (listener != null) {
                listener.onCameraImageTaken(file);
            }
        } else {
            // On cancel or failure the inserted row is removed so no entry without an image stays
            // in the gallery.
            try {
                getActivity().getContentResolver().delete(cameraUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared so the same Uri is not handled twice.
        cameraUri = null;
    }

    /**
     * Reads the DATA path of the row; returns null when there is no row, the path is null or the
     * query throws.
     */
    private File queryFile(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell at position 0 when the camera tile is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Shifts by one for the camera tile: with showCamera, position 3 maps to images index
            // 2 and position 0 maps to -1, which returns null.
            int index = showCamera ? position - 1 : position;
            return index >= 0 && index < images.size() ? images.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.file_picker_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.file_picker_item_iv);
            TextView cameraText = (TextView) convertView.findViewById(R.id.file_picker_item_camera_tv);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.file_picker_item_cb);
            if (showCamera && position == 0) {
                // Clears any picture left in a recycled view.
                imageView.setImageDrawable(null);
                cameraText.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                return convertView;
            }
            String path = getItem(position);
            cameraText.setVisibility(View.GONE);
            checkBox.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            checkBox.setChecked(selected.contains(path));
            // Loads a 240 by 240 center-cropped thumbnail from the file path.
            Picasso.with(getActivity()).load(new File(path)).resize(240, 240).centerCrop().into(imageView);
            return convertView;
        }
    }
}
