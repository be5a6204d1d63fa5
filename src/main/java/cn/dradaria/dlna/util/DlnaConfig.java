/*
 * Holds app-wide constants: storage paths fixed when the class loads, and tables that pair MIME
 * types with file extensions for images, audio and video.
 */
package cn.dradaria.dlna.util;

/**
 * Global configurations
 */
public final class DlnaConfig
{
    /**
     * Computed once, at class initialization, by DlnaUtils.getStoragePath, so later storage
     * changes are not seen.
     */
    public static final String rootStoragePath = DlnaUtils.getStoragePath();
    public static final String dlnaDirPath = rootStoragePath + "/DLNA";
    /**
     * A relative path, unlike dlnaDirPath.
     */
    public static final String cacheDirPath = "DLNA/cache";

    /**
     * Each row is {MIME type, extension}. Some MIME types and extensions appear in more than one
     * row, so a lookup in either direction can match several rows.
     */
    public static final String[][] imageMimeTypes = {
            {"image/png" , ".png"},
            {"image/jpeg", ".jpg"},
            {"image/gif" , ".gif"},
            {"image/bmp" , ".bmp"},
            {"image/x-ms-bmp" , ".bmp"},
    };
    
    public static final String[][] audioMimeTypes = {
            {"audio/mp4", ".m4a"},
            {"audio/mp4", ".3gp"},
            {"audio/mp4", ".mp4"},
            {"audio/x-ms-wma", ".wma"},
            {"audio/mpeg", ".mp3"},
    };

    public static final String[][] videoMimeTypes = {
            {"video/mp4", ".mp4"},
            {"video/mpeg", ".mp4"},
            {"video/mp4", ".3gp"},
            {"video/x-ms-wmv", ".wmv"},
            {"video/avi", ".avi"},
    };

    public static boolean nubiaUi = true;
}
