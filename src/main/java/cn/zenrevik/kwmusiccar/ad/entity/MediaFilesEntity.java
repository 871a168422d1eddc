/*
 * Describes one ad media file, with 5 display seconds by default and an image holder created up
 * front.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

public class MediaFilesEntity {
    public String fileName;

    public int fileSize;
    public String fileType;
    public String fileUrl;
    public int displaySeconds = 5;
    public AdImgEntity fileImg = new AdImgEntity();
}
