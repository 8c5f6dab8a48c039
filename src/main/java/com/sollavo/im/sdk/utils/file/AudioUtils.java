/*
 * Reads an audio file's playback length through MediaMetadataRetriever and pairs it with the
 * file's byte size from FileUtils in an immutable AudioInfo.
 */
package com.sollavo.im.sdk.utils.file;

import android.media.MediaMetadataRetriever;

public class AudioUtils {

    public static class AudioInfo {
        private final int durationMills;
        private final long length;

        AudioInfo(int durationMills, long length) {
            this.durationMills = durationMills;
            this.length = length;
        }

        public int getDurationMills() {
            return durationMills;
        }

        public long getLength() {
            return length;
        }
    }

    /** The duration and byte length of an audio file, or null when it can't be read. */
    public static AudioInfo getLocalAudioInfo(String path) {
        // isExist is true only for a regular file, so a null path or a directory returns null
        // before a retriever is created.
        if (!FileUtils.isExist(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond string; a missing value gives 0, and a
            // non-numeric one throws NumberFormatException, which the catch below turns into null.
            return new AudioInfo(duration == null ? 0 : Integer.parseInt(duration), FileUtils.getFileSize(path));
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release runs on every path, and its own exception is swallowed so it cannot replace
            // the value already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
