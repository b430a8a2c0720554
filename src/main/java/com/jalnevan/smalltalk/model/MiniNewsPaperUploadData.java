/*
 * Serializable upload payload whose article JSON string is fixed at construction. The image file
 * and its upload URL are set afterwards through setters and stay null until then.
 */
package com.jalnevan.smalltalk.model;

import java.io.File;
import java.io.Serializable;

public class MiniNewsPaperUploadData implements Serializable {
    public final String articleJson;
    public File imageFile;
    public String imageUploadUrl;

    public MiniNewsPaperUploadData(String articleJson) {
        this.articleJson = articleJson;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageUploadUrl(String imageUploadUrl) {
        this.imageUploadUrl = imageUploadUrl;
    }
}
