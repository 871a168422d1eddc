/*
 * Package-private abstract base describing one music request: source and target type, media
 * identity and type, album index, descriptive text fields, a weak-match string and an integer
 * target play type. Code outside the package reaches it only through the public MusicPlayIntent
 * and MusicSearchIntent subclasses.
 */
package com.jallatec.sdk.vr.music;

abstract class MusicIntent {
    MusicIntent() {
    }

    public abstract int getSourceType();

    public abstract String getTargetType();

    public abstract String getMediaId();

    public abstract String getMediaCp();

    public abstract int getMediaType();

    public abstract int getAlbumIndex();

    public abstract String getTitle();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract String getSubtitle();

    public abstract String getDescription();

    public abstract String getComposer();

    public abstract String getYear();

    public abstract String getAuthor();

    public abstract String getWeakMatch();

    public abstract String getCategoryStr();

    public abstract String getRating();

    public abstract String getSubCategoryStr();

    public abstract int getTargetPlayType();
}
