package com.dalvino.uploadfile.entity;

/**
 * One file uploaded to the TV through the remote upload page: its name, size and upload time as
 * shown, where it was stored, and its kind (which picks the icon and thumbnail).
 */
public class UploadFileEntity {
    /** The kinds of file the upload list tells apart. */
    public enum FileType {
        apk, img, mp3, video, txt, wps_excel, wps_pdf, wps_ppt, wps_word, none
    }

    public String name;
    public String size;
    public String uploadTime;
    public String filePath;
    public FileType fileType = FileType.none;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public FileType getFileType() {
        return fileType;
    }
}
