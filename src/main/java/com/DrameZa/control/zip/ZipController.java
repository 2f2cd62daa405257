/*
 * Reads ZIP comics with java.util.zip.ZipInputStream and decodes entry names with the charset
 * given to the constructor. The stream reads entries front to back, so each method rescans from
 * the first entry. extract writes every entry under outputDir, loadPage skips ahead to one named
 * entry and writes only that one, listImages and listAll collect names, and countPages counts
 * entries. writeEntry and isInsideDir serve both extracting methods and keep written files inside
 * the target folder. The inherited flag stopped lets the caller abandon work, and listImages sizes
 * the inherited pages array that loadPage fills.
 */
package com.DrameZa.control.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.DrameZa.control.loader.ComicLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipController extends ComicLoader {

    /**
     * Reset by each extract call; it counts every entry handled, including those that writeEntry
     * failed to write.
     */
    public int entryCount;

    private String charset = null;

    public ZipController(String charset) {
        // An empty charset falls back to UTF-8; a null charset throws a NullPointerException here.
        if (charset.length() == 0) {
            this.charset = "UTF-8";
        }
        else {
            this.charset = charset;
        }
    }

    Context context = null;

    /**
     * Copies the entry's bytes from zf until read returns -1 into destDir plus the entry name.
     * destDir is joined by concatenation, so callers give it a trailing separator. Returns null
     * when the target is outside destDir or anything throws. The output stream is always closed.
     */
    private static File writeEntry(ZipEntry ze, String destDir, ZipInputStream zf) {
        String entryName = ze.getName();
        FileOutputStream os = null;
        try {
            File f = new File(destDir + ze.getName());
            if (!isInsideDir(destDir, f)) {
                return null;
            }
            // The entry's folder is made first: "ch1/p01.jpg" with destDir "/out/" creates
            // "/out/ch1". A slash at position 0 is not treated as a folder.
            if (ze.getName().lastIndexOf("/") > 0) {
                String strFolder = entryName.substring(0, entryName.lastIndexOf("/"));
                File folder = new File(destDir + strFolder);
                if (isInsideDir(destDir, folder)) {
                    folder.mkdirs();
                }
            }
            // Does the same for names that use backslashes.
            if (ze.getName().lastIndexOf("\\") > 0) {
                String strFolder = entryName.substring(0, entryName.lastIndexOf("\\"));
                File folder = new File(destDir + strFolder);
                if (isInsideDir(destDir, folder)) {
                    folder.mkdirs();
                }
            }
            // For a folder entry such as "ch1/", the folder was just created, so opening it as a
            // file throws and the method returns null.
            os = new FileOutputStream(f);
            byte[] b = new byte[8192];
            int len = 0;
             // read returns -1 at the end of the current entry, not the whole archive, so only
             // this entry is copied.
             while ((len = zf.read(b)) != -1) {
                 os.write(b, 0, len);
             }
            return f;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception ex) {
            }
        }
    }

    private static boolean isInsideDir(String dir, File target) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String path = target.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        // The separator is appended only when dir itself ends in one, which is why both callers
        // add one first. "/out/" gives base "/out/", so "/outx/a.jpg" does not match.
        if ((dir.endsWith("/") || dir.endsWith("\\")) && !base.endsWith(File.separator)) {
            base += File.separator;
        }
        return path.startsWith(base);
    }

    /**
     * progressDialog must be non-null. A missing archive, a stop seen right after an entry is
     * written or an IOException returns -1; a stop seen before the next entry or reaching the end
     * returns 0. A failed writeEntry does not change the result. Progress is the 1-based count of
     * entries handled.
     */
    @Override
    public final int extract(ProgressDialog progressDialog) {
        File zipFile = new File(archivePath);
        if (zipFile.exists()) {
            File outputPathFile = new File(outputDir);
            if (!outputPathFile.exists()) {
                outputPathFile.mkdirs();
            }
            ZipInputStream zf = null;
            // Resets the count for this run.
            entryCount = 0;
            // writeEntry joins by concatenation, so the folder needs its trailing separator.
            String outputDir = this.outputDir.endsWith("/") || this.outputDir.endsWith("\\")
                    ? this.outputDir : this.outputDir + "/";
            try {
                zf = new ZipInputStream(new FileInputStream(zipFile), Charset.forName(charset));
                working = true;
                // n starts at 1, so after the first entry the progress is 1.
                for(int n=1;;n++) {
                    ZipEntry ze = zf.getNextEntry();
                    if(ze == null || stopped)
                        break;
                    if (stopped) {
                        return -1;
                    }
                    entryCount++;
                    writeEntry(ze, outputDir, zf);
                    progressDialog.setProgress(n);
                    if(stopped) {
                        working = false;
                        zf.close();
                        return -1;
                    }
                    continue;
                }
                working = false;
                zf.close();
                return 0;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The finally block closes zf on every path, including after the explicit
                    // closes above; a second close of ZipInputStream has no effect.
                    if (zf != null) zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final String loadPage(String compressedFilePath, String outputPath, String entryName, int index) {
        File zipFile = null;
        ZipInputStream zf = null;
        try {
            // A trailing separator is added in the style the path already uses: "/sdcard/cache"
            // becomes "/sdcard/cache/". A path with no separator gets none, and an empty path
            // throws and returns null.
            char ch = outputPath.charAt(outputPath.length() - 1);
            if (outputPath.contains("/") && ch != '/') {
                outputPath += "/";
            } else if (outputPath.contains("\\") && ch != '\\') {
                outputPath += "\\";
            }
            File outputPathFile = new File(outputPath);
            if (!outputPathFile.exists()) {
                outputPathFile.mkdirs();
            }
            zipFile = new File(compressedFilePath);
            zf = new ZipInputStream(
                    new FileInputStream(zipFile), Charset.forName(charset));
            ZipEntry ze = null;
            // Entries are skipped until a name equals entryName exactly; if none matches, ze ends
            // as null and the method returns null.
            do {
                ze = zf.getNextEntry();
                if (ze == null)
                    break;
                if (this.stopped) {
                    return null;
                }
            } while (ze.getName().compareTo(entryName) != 0);
            if (ze != null) {
                File extractedFile = writeEntry(ze, outputPath, zf);
                if (extractedFile == null) return null;
                // An empty written file counts as a failure.
                if (extractedFile.length() == 0) return null;
                // pages is sized by listImages; if it has not run, this line throws and the catch
                // returns null.
                pages[index] = extractedFile.getPath();
                return extractedFile.getPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (zf != null) zf.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final ArrayList listImages(File compressedFile) {
        ArrayList<String> list = null;
        FileInputStream zipFileStream = null;
        ZipInputStream zip = null;
        try {
            zipFileStream = new FileInputStream(compressedFile);
            zip = new ZipInputStream(zipFileStream, Charset.forName(charset));
            list = new ArrayList<String>();
            long size = 0;
            ZipEntry currentFile = null;
            try {
                while (true) {
                    currentFile = zip.getNextEntry();
                    if (currentFile == null)
                        break;
                    // size is used only in the error log below; ZipEntry.getSize is -1 when the
                    // size is unknown in a streamed header.
                    size += currentFile.getSize();
                    if(stopped) {
                        Log.i("ZlibController", "정지 요청 발생");
                        return null;
                    }
                    String filename = currentFile.getName();
                    if(isImageName(filename.toLowerCase())) list.add(filename);
                }
            } catch (Exception ex) {
                Log.e("Error FileName", currentFile.getName());
                Log.e("Error Cause", ex.getMessage());
                Log.e("Size", Long.toString(size));
                ex.printStackTrace();
            } finally {
                zip.close();
            }
            // pages gets two slots beyond the image count: 10 images give 12 slots, which loadPage
            // indexes directly.
            pages = new String[list.size()+2];
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
            System.out.println("getZipEntryFileName() Cause : " + e.getMessage());
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("getZipEntryFileName() Cause : " + e.getMessage());
            }
        }
        return list;
    }

    @Override
    public final ArrayList listAll(File archiveFile) {
        ArrayList<String> fileNames = null;
        FileInputStream zipFileStream = null;
        try {
            zipFileStream = new FileInputStream(archiveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        ZipInputStream zip = new ZipInputStream(zipFileStream, Charset.forName(charset));
        fileNames = new ArrayList<String>();
        while (true) {
            ZipEntry currentFile;
            try {
                currentFile = zip.getNextEntry();
            } catch (IOException e) {
                // A read error ends the scan and keeps the names found so far, while a stop
                // returns null.
                break;
            }
            if (currentFile == null)
                break;
            if(stopped) {
                fileNames = null;
                break;
            }
            String filename = currentFile.getName();
            fileNames.add(filename);
        }
        try {
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Counts every entry, not only image names. The charset is given because java.util.zip refuses
     * a name that its charset cannot decode. Any exception returns the count reached so far.
     */
    @Override
    public final int countPages(String archivePath) {
        int count = 0;
        try {
            File zipFile = new File(archivePath);
            FileInputStream zipFileStream = new FileInputStream(zipFile);
            ZipInputStream zip = new ZipInputStream(zipFileStream, Charset.forName(charset));
            count = 0;
            while (zip.getNextEntry() != null) {
                count++;
            }
            zip.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
