package com.DrameZa.Activitys.FileSelect;

import com.DrameZa.file.FolderUtils;

import java.io.File;

final class ScanLoopRunnable implements Runnable {
    private final ScanRunnable scanner;

    ScanLoopRunnable(ScanRunnable sr) {
        this.scanner = sr;
    }

    @Override
    public final void run() {
        // This runs on the UI thread, posted by ScanRunnable once its extraction has returned. A
        // true extractionDone ends it, and every branch ends in a break, so it checks only once.
        // The stopped and failed paths dismiss the progress dialog first.
        while (!this.scanner.dialog.extractionDone && !this.scanner.dialog.extractionDone) {
            if (this.scanner.dialog.unzipTask.isStopped()) {
                FolderUtils folderUtils = new FolderUtils();
                String tempFilePath = this.scanner.dialog.selectedFilePath;
                // For "/sdcard/book.zip" the removed folder is "/sdcard/book". A path with no dot
                // gives -1, and substring then throws.
                int lastIndexOf = tempFilePath.lastIndexOf(".");
                // Remove the folder named after the archive without its extension
                String extractedPath = this.scanner.dialog.selectedFilePath.substring(0, lastIndexOf);
                File extractedFolder = new File(extractedPath);
                folderUtils.deleteRecursively(extractedFolder);
                this.scanner.dialog.progressDialog.dismiss();
                // Code 100 goes to adLoadHandler before the directory is reopened.
                this.scanner.dialog.adLoadHandler.sendEmptyMessage(100);
                this.scanner.dialog.openDirectory(this.scanner.dialog.currentDirectory);
                break;
            } else if (this.scanner.dialog.unzipTask.isRunning()) {
                // A running task is a later extraction, which moves its own progress and whose
                // ScanRunnable posts its own check when it returns.
                break;
            } else {
                // A task that is neither finished nor running is treated as a failed extraction.
                this.scanner.dialog.progressDialog.dismiss();
                FileDialog.showExtractFailed(this.scanner.dialog);
                this.scanner.dialog.updateTitleWithSpace();
                this.scanner.dialog.openDirectory(this.scanner.dialog.currentDirectory);
                break;
            }
        }
    }
}
