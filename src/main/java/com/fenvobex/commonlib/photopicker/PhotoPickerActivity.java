/*
 * Shows image paths from the external media store in a grid built in code and lets the user toggle
 * a selection capped at maxCount. onCreate reads the limits and result key from the intent, builds
 * the top bar and the grid, then loads paths into allPhotos. Item clicks edit the ordered list
 * selected, and each change refreshes the done label and redraws the grid so every cell shows its
 * pick order. Back returns RESULT_CANCELED; done returns RESULT_OK with a copy of the selected
 * paths.
 */
package com.fenvobex.commonlib.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 相册图片网格：点图片选中或取消，最多选maxCount张，点"完成"把选中的路径按
 * EXTRA_RESULT_KEY给的名字放进结果返回。界面在代码里建，没有布局文件。
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_COLUMN = "column";
    public static final String EXTRA_RESULT_KEY = "result_key";

    /**
     * Upper bound on selected.size(); a click that would exceed it only shows a toast.
     */
    private int maxCount;
    /**
     * Extra name under which the selected paths are returned; falls back to
     * PhotoPicker.KEY_SELECTED_PHOTOS.
     */
    private String resultKey;
    /**
     * All image paths in query order; adapter positions index straight into this list.
     */
    private final ArrayList<String> allPhotos = new ArrayList<>();
    /**
     * Picked paths in the order they were tapped; a path's index here plus one is the number drawn
     * on its cell.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView tvDone;
    private PhotoAdapter adapter;
    /**
     * Side length in pixels of each square grid cell.
     */
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用自己的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same defaults as the builder, 9 photos and 3 columns, for intents that lack the extras.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        int column = getIntent().getIntExtra(EXTRA_COLUMN, 3);
        resultKey = getIntent().getStringExtra(EXTRA_RESULT_KEY);
        if (resultKey == null) {
            resultKey = PhotoPicker.KEY_SELECTED_PHOTOS;
        }
        // Screen width split evenly between the columns, e.g. 1080 px over 3 columns gives 360 px
        // cells.
        cellSize = getResources().getDisplayMetrics().widthPixels / column;
        // 12 dp converted to pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        TextView tvBack = new TextView(this);
        tvBack.setText("返回");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setPadding(pad, pad, pad, pad);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView tvTitle = new TextView(this);
        tvTitle.setText("选择图片");
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setGravity(Gravity.CENTER);
        tvDone = new TextView(this);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setPadding(pad, pad, pad, pad);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // A new list goes into the result so later changes to selected do not touch what
                // is returned.
                data.putStringArrayListExtra(resultKey, new ArrayList<>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(tvBack);
        // Zero width with weight 1 lets the title take all the space between the back and done
        // buttons.
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(column);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a picked photo removes it; otherwise it is added only while the count is
                // below maxCount. Removing renumbers the later picks, e.g. removing the first of
                // three shifts the others to 1 and 2.
                String path = allPhotos.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
                }
                updateDone();
                // Full redraw because a removal can change the numbers on other cells, not just
                // the tapped one.
                adapter.notifyDataSetChanged();
            }
        });
        // Zero height with weight 1 gives the grid all vertical space left under the bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Must come after the adapter is created, since loadPhotos notifies it; updateDone needs
        // tvDone, which is created above.
        loadPhotos();
        updateDone();
    }

    /** 媒体库里的图片，新的在前 */
    private void loadPhotos() {
        // Only the file path column is requested, newest first by date added.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows with a null path are skipped, so allPhotos can be shorter than the cursor.
                String path = cursor.getString(0);
                if (path != null) {
                    allPhotos.add(path);
                }
            }
            // A null cursor skips this block and leaves the grid empty.
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        // Count against the limit, e.g. two picked of nine reads 完成(2/9).
        tvDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return allPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. New cells are built with the image as child 0 and the
            // number badge as child 1, the order the getChildAt calls below rely on.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.parseColor("#E8372B"));
                mark.setGravity(Gravity.CENTER);
                // The badge is a quarter of the cell, e.g. 90 px in a 360 px cell, pinned to the
                // top end corner.
                int size = cellSize / 4;
                cell.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            String path = allPhotos.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            // The image is loaded on every bind because a recycled cell may still show another
            // photo.
            Glide.with(PhotoPickerActivity.this).load(path).centerCrop().into(image);
            // indexOf gives -1 for a photo not picked, which hides the badge; otherwise the badge
            // shows the 1-based pick order.
            int index = selected.indexOf(path);
            if (index >= 0) {
                mark.setVisibility(View.VISIBLE);
                mark.setText(String.valueOf(index + 1));
            } else {
                mark.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
