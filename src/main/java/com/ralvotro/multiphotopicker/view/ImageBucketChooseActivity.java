/*
 * Lets the user pick photos from the device's albums. onCreate reads the allowed count, loads
 * every image path grouped by album name and shows the album list. Choosing an album swaps in a
 * grid of its photos, where taps toggle paths in a picked list. The finish button turns each
 * picked path into an ImageItem appended to PublishActivity.selectedImages and closes the screen.
 * Back from the grid returns to the album list instead of leaving.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.skiassistant.R;
import com.ralvotro.multiphotopicker.imageloader.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery: the albums (buckets) of the device's photos, then the photos of one album to tick, at
 * most "can_add_image_size" of them; 完成 adds the ticked ones to PublishActivity.selectedImages.
 */
public class ImageBucketChooseActivity extends Activity {

    /**
     * Maps each album name to its photo paths. A LinkedHashMap keeps albums in the order they
     * first appear in the newest-first query, and list positions depend on that order.
     */
    private final Map<String, List<String>> buckets = new LinkedHashMap<>();
    private final List<String> bucketPhotos = new ArrayList<>();
    /**
     * Picks survive switching albums, so the limit counts picks from all albums together.
     */
    private final List<String> picked = new ArrayList<>();
    private int canAdd;
    private ListView bucketList;
    private GridView photoGrid;
    private BaseAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        // Without this extra the limit is 0, and every tap on an unpicked photo only shows the
        // limit toast.
        canAdd = getIntent().getIntExtra("can_add_image_size", 0);
        loadBuckets();
        final List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<String>> bucket : buckets.entrySet()) {
            // An album named Camera holding 12 photos is labelled "Camera (12)".
            names.add(bucket.getKey() + " (" + bucket.getValue().size() + ")");
        }
        bucketList = (ListView) findViewById(R.id.bucket_list);
        bucketList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bucketPhotos.clear();
                // A list position finds its album because the labels were built from the same
                // map's iteration order.
                bucketPhotos.addAll(new ArrayList<>(buckets.values()).get(position));
                photoAdapter.notifyDataSetChanged();
                bucketList.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
            }
        });
        // The list's listener above uses photoAdapter, which is only assigned here; that listener
        // first runs on a later tap, when the adapter is set.
        photoGrid = (GridView) findViewById(R.id.bucket_grid);
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = bucketPhotos.get(position);
                // Tapping a picked photo unpicks it even at the limit. With canAdd 3 and three
                // photos picked, a fourth photo is refused with the toast.
                if (picked.contains(path)) {
                    picked.remove(path);
                } else if (picked.size() < canAdd) {
                    picked.add(path);
                } else {
                    Toast.makeText(ImageBucketChooseActivity.this, "最多选择" + canAdd + "张图片", Toast.LENGTH_SHORT).show();
                }
                // Redrawing makes each cell's check mark follow picked.
                photoAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.bucket_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : picked) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    // Items are appended, so earlier selections on the publish screen remain; with
                    // nothing picked nothing is added.
                    PublishActivity.selectedImages.add(item);
                }
                finish();
            }
        });
    }

    /** The device's photos, newest first, grouped by album. */
    private void loadBuckets() {
        // The query asks only for the file path (column 0) and album name (column 1), sorted by
        // modification date descending, so each album's list runs newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor leaves the map empty, so the album list shows no rows.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String bucket = cursor.getString(1);
            if (!buckets.containsKey(bucket)) {
                buckets.put(bucket, new ArrayList<String>());
            }
            buckets.get(bucket).add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves the grid; picked paths are kept for the next album.
        if (photoGrid.getVisibility() == View.VISIBLE) {
            photoGrid.setVisibility(View.GONE);
            bucketList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter reads the current album's paths, which the list click replaces.
            return bucketPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return bucketPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.item_publish_grid, null);
            }
            String path = bucketPhotos.get(position);
            ImageLoader.getInstance(ImageBucketChooseActivity.this)
                    .displayImage((ImageView) convertView.findViewById(R.id.item_grid_image), null, path, true);
            ((TextView) convertView.findViewById(R.id.item_grid_check)).setVisibility(picked.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
