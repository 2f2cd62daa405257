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
        // This loops on the UI thread until extracting becomes true or a break is reached. Both
        // break paths dismiss the progress dialog first.
        while (!this.scanner.dialog.extracting && !this.scanner.dialog.extracting) {
            if (this.scanner.dialog.unzipTask.isFinished()) {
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
                // Code 100 goes to unzipHandler before the directory is reopened.
                this.scanner.dialog.unzipHandler.sendEmptyMessage(100);
                this.scanner.dialog.openDirectory(this.scanner.dialog.currentDirectory);
                break;
            } else if (this.scanner.dialog.unzipTask.isRunning()) {
                // While the task runs, progress is held at zero and the loop checks again.
                this.scanner.dialog.progressDialog.setProgress(0);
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
