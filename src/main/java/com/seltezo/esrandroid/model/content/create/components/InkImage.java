package com.seltezo.esrandroid.model.content.create.components;

/**
 * Holds two image URLs, each read and written under its annotated key.
 */
public class InkImage {
    @A4.c_2("inkUrl")
    private String inkUrl;
    @A4.c_2("S3Url")
    private String s3Url;
}
