/*
 * Describes one path: its absolute path, its parent, whether it is a directory, and its file name
 * split into base name and extension. Both constructors compute all of this once, so later changes
 * on disk are not reflected.
 */
package com.DrameZa.file;

import java.io.File;

public final class FileInfo {
   private String absolutePath;
   private String baseName;
   private String displayPath;
   private String extension;
   private File file = null;
   private String fileName;
   private boolean is_directory = false;
   private String parentPath;
   /**
    * Set only by the String constructor, so it is null for a FileInfo built from a File.
    */
   private String sourcePath;

   public FileInfo(File source) {
      this.file = source;
      String path = this.file.getAbsolutePath();
      this.absolutePath = path;
      this.displayPath = this.absolutePath;
      this.resolveParent(source);
      this.detectDirectory(source);
      this.parseFileName(source);
   }

   public FileInfo(String sourcePath) {
      this.sourcePath = sourcePath;
      File source = new File(sourcePath);
      this.file = source;
      String path = this.file.getAbsolutePath();
      this.absolutePath = path;
      this.displayPath = this.absolutePath;
      this.resolveParent(this.file);
      this.detectDirectory(this.file);
      this.parseFileName(this.file);
   }

   private void detectDirectory(File source) {
      // A missing path is not a directory, so the flag stays false.
      if(source.isDirectory()) {
         this.is_directory = true;
      }
   }

   // splits the last path segment into base name and extension
   private void parseFileName(File source) {
      String path = source.getAbsolutePath();
      String name;
      if(path.contains("/")) {
         String[] parts = path.split("/");
         // The root "/" splits into no parts and has an empty name.
         name = parts.length == 0 ? "" : parts[parts.length - 1];
      } else {
         // Paths without '/' are split at backslashes instead.
         String[] parts = path.split("\\\\");
         name = parts[parts.length - 1];
      }

      this.fileName = name;
      // The last dot decides the split: "vol.01.zip" gives base "vol.01" and extension "zip",
      // ".cbz" gives an empty base, and "readme" gives an empty extension.
      int dotIndex = name.lastIndexOf(".");
      if(dotIndex != -1) {
         this.baseName = name.substring(0, dotIndex);
         ++dotIndex;
         this.extension = name.substring(dotIndex);
      } else {
         this.baseName = name;
         this.extension = "";
      }
   }

   private void resolveParent(File source) {
      // The parent is taken from the path as given, so a bare name such as "a.zip" has a null
      // parent.
      String parent = source.getParent();
      this.parentPath = parent;
   }

   public final String getFileName() {
      return this.fileName;
   }

   public final String getParentPath() {
      return this.parentPath;
   }

   public final String getExtension() {
      return this.extension;
   }

   public final boolean isDirectory() {
      return this.is_directory;
   }
}
