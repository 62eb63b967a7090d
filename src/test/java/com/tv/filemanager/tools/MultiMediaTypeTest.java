package com.tv.filemanager.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The kind of a file, which decides its bucket, its icon and the app it opens with. */
public class MultiMediaTypeTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final MultiMediaType type = new MultiMediaType();

    private File file(String name, int size) throws IOException {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void mediaIsToldByTheSuffixWhateverItsCase() throws IOException {
        assertTrue(type.isAudioFile(file("Song.MP3", 3)));
        assertTrue(type.isAudioFile(file("a.flac", 3)));
        assertTrue(type.isVideoFile(file("Clip.Mp4", 3)));
        assertTrue(type.isVideoFile(file("b.3gpp", 3)));
        assertTrue(type.isImageFile(file("Photo.JPEG", 3)));
        assertTrue(type.isImageFile(file("c.wbmp", 3)));
        assertFalse(type.isVideoFile(file("Song.MP3", 3)));
        assertFalse(type.isImageFile(file("mp3", 3)));
        assertFalse(type.isAudioFile(file("notes.txt", 3)));
    }

    @Test
    public void emptyOrMissingFilesAreNoMediaButApksStillCount() throws IOException {
        assertFalse(type.isAudioFile(file("empty.mp3", 0)));
        assertFalse(type.isVideoFile(new File(dir.getRoot(), "missing.mp4")));
        assertFalse(type.isImageFile(null));
        assertTrue(type.isApkFile(file("empty.APK", 0)));
        assertTrue(type.isApkFile(new File(dir.getRoot(), "missing.apk ")));
        assertFalse(type.isApkFile(file("apk.zip", 3)));
    }
}
