// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (removed in ExoPlayer 2.12): hands on to
// SimpleExoPlayer.Builder of the ExoPlayer 2.14.2 on the class path.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
