package com.tv.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tv.filemanager.bean.Disk;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.tools.FileTool;
import com.tv.filemanager.view.ViewTank;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the manager names, copies, deletes and tells apart paths. */
@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dst;

    @Before
    public void setUp() throws Exception {
        FmTest.reset();
        dst = tmp.newFolder("dst");
    }

    private String pasteName(File source) {
        return new PopupActivity().getNewFile(dst, source, new File(dst, source.getName())).getName();
    }

    @Test
    public void aPastedFileTakesTheNextFreeNumberBeforeItsLastSuffix() throws Exception {
        File src = tmp.newFolder("src");
        File a = FmTest.write(new File(src, "a.txt"), "a");
        assertEquals("a.txt", pasteName(a));

        FmTest.write(new File(dst, "a.txt"), "old");
        assertEquals("a(1).txt", pasteName(a));
        FmTest.write(new File(dst, "a(1).txt"), "old");
        assertEquals("a(2).txt", pasteName(a));

        FmTest.write(new File(dst, "a.b.txt"), "old");
        assertEquals("a.b(1).txt", pasteName(FmTest.write(new File(src, "a.b.txt"), "x")));
        FmTest.write(new File(dst, "readme"), "old");
        assertEquals("readme(1)", pasteName(FmTest.write(new File(src, "readme"), "x")));
        new File(dst, "docs").mkdir();
        File docs = new File(src, "docs");
        docs.mkdir();
        assertEquals("docs(1)", pasteName(docs));
    }

    @Test
    public void foldersAreCopiedAndDeletedWithAllTheyHold() throws Exception {
        File src = tmp.newFolder("tree");
        FmTest.write(new File(src, "x/y/z.txt"), "deep");
        FmTest.write(new File(src, "top.txt"), "top");
        File copy = new File(dst, "tree");

        FileTool.copyFile(src, copy);
        assertEquals("deep", FmTest.read(new File(copy, "x/y/z.txt")));
        assertEquals("top", FmTest.read(new File(copy, "top.txt")));

        FileTool.deleteAll(copy);
        assertFalse(copy.exists());
        assertTrue(new File(src, "x/y/z.txt").exists());
    }

    @Test
    public void aDiskIsKnownByTheLastSegmentOfItsPath() {
        FileConfig.tank_list.add(disk("/mnt/usb/sda1"));
        assertTrue(ViewTank.isHaveDk(disk("/mnt/usb/sda1")));
        assertTrue(ViewTank.isHaveDk(disk("/storage/sda1/")));
        assertFalse(ViewTank.isHaveDk(disk("/mnt/usb/sda2")));
    }

    private static Disk disk(String path) {
        Disk d = new Disk();
        d.setPath(path);
        return d;
    }
}
