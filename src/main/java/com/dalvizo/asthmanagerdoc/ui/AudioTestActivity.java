/*
 * Test screen listing 50 rows, each holding an AudioPlayView that loads the same remote recording
 * with a row-dependent number. Playback is stopped through AudioPlayView's static stopPlayback
 * whenever the screen pauses or is destroyed, so no row keeps playing once the screen is left.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.audio.AudioConfig;
import com.dalvizo.asthmanagerdoc.util.StorageUtils;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;

import java.util.ArrayList;
import java.util.List;

public class AudioTestActivity extends BaseActivity {

    private List<AudioPlayView> playViews;
    private ListView listView;

    private boolean isPaused = false;
    private boolean isDestroyed = false;

    private AudioConfig audioFiles;

    public AudioTestActivity() {
        playViews = new ArrayList<AudioPlayView>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_test_layout);

        audioFiles = new AudioConfig(StorageUtils.getStoragePath() + "/asthmaDoc/audio");

        listView = (ListView) findViewById(R.id.test_listView);
        listView.setAdapter(new AudioListAdapter(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any row still playing when the screen is destroyed.
        AudioPlayView.stopPlayback();
    }

    public class AudioListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public AudioListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {

            // A fixed row count with no backing data. getItem and getItemId simply return the
            // position.
            return 50;
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates only when there is no view to recycle. Recycled rows reuse the cached
            // AudioPlayView from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.test_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.playView = (AudioPlayView) convertView.findViewById(R.id.play_btn_audio);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The recording's host is a setting: the system property "asthmanagerdoc.audioTestHost"
            // (host[:port]); unset, the test recorder's address is used.
            String playUrl = "http://" + System.getProperty("asthmanagerdoc.audioTestHost", "203.0.113.222") + "/myRecord.aac";
            // The second argument grows with the row: row 0 passes 10, and row 4 passes 50.
            holder.playView.loadAudio(playUrl, ((index *10) + 10));
            return convertView;
        }

        public class ViewHolder {

            private AudioPlayView playView;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here as well means playback ends as soon as the screen leaves the foreground.
        AudioPlayView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
