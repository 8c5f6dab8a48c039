/*
 * Collects a video's duration, byte size and a JPEG of its frame at time 0 through
 * MediaMetadataRetriever. The cover goes into the video directory held in the engine's current
 * settings, and its path travels in VideoInfo, whose getFirstFrameSize reads that file's size only
 * when asked.
 */
package com.sollavo.im.sdk.utils.file;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.sollavo.im.sdk.RXIMEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoUtils {

    public static class VideoInfo {
        private final String firstFrame;
        private final long size;
        private final long duration;

        VideoInfo(String firstFrame, long size, long duration) {
            this.firstFrame = firstFrame;
            this.size = size;
            this.duration = duration;
        }

        /** The path of the first frame, written as a JPEG, or null. */
        public String getFirstFrame() {
            return firstFrame;
        }

        public long getFirstFrameSize() {
            // A null frame path gives 0 through FileUtils.
            return FileUtils.getFileSize(firstFrame);
        }

        public long getSize() {
            return size;
        }

        public long getDuration() {
            return duration;
        }
    }

    /**
     * The duration (ms) and size of a video, and its first frame written into the video
     * directory of the login.
     */
    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String frame = null;
        long duration = 0;
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws NumberFormatException, which the catch below absorbs,
            // leaving duration at 0.
            duration = millis == null ? 0 : Long.parseLong(millis);
            // The frame may be null, and then no cover is written and frame stays null.
            Bitmap bitmap = retriever.getFrameAtTime(0);
            if (bitmap != null) {
                // The directory comes from the engine's settings; a null anywhere in that chain
                // throws NullPointerException, which the catch treats like any other failure.
                File dir = new File(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getVideoPath());
                dir.mkdirs();
                File cover = new File(dir, "cover_" + System.currentTimeMillis() + "_" + FileUtils.getNameFromPath(path) + ".jpg");
                try (OutputStream out = new FileOutputStream(cover)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    // The path is kept inside the try, but if closing the stream throws, the catch
                    // below clears it again.
                    frame = cover.getAbsolutePath();
                }
            }
        } catch (RuntimeException | IOException e) {
            // Failures do not end the call: the result still carries the file size and whatever
            // duration was parsed before the failure.
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A VideoInfo is returned on every path; a missing or unreadable video gives size 0 and
        // duration 0.
        return new VideoInfo(frame, FileUtils.getFileSize(path), duration);
    }
}
