/*
 * One row of the image list: the file name and folder name that ImageListAdapter shows for each
 * position, plus the owning list view.
 */
package com.DrameZa.Activitys.Image;

/**
 * An entry in the image list.
 */
final class ImageListItem
{
    final ImageListView listView;

    public String fileName;
    public String folderName;

    public ImageListItem(ImageListView caller, String fileName, String folderName)
    {
        listView = caller;

        this.fileName = fileName;
        this.folderName = folderName;
    }
}
