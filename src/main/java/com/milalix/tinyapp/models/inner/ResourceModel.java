/*
 * Carries one playable or downloadable resource and converts between it and three other shapes:
 * the web listing type, the stored like record and the download task. Each factory copies a
 * different subset of fields and leaves the rest null, so a model's origin decides which getters
 * return values. Identity rests only on resId, so models built from different sources still match
 * in lists and sets.
 */
package com.milalix.tinyapp.models.inner;

import android.text.TextUtils;

import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;
import com.milalix.tinyapp.models.web.ResourceWebType;

import java.io.Serializable;

public class ResourceModel implements Serializable {
	String resId;
	String thumb;
	String title;
	String desc;
	String playUrl;
	String downloadUrl;
	String downloadCount;
	String hotRate;
	String fileSize;

	/**
	 * None of the factories below set these two states, so they stay null until their setters are
	 * called.
	 */
	DownloadState downloadState;
	FavState favState;
	String type;

	public String getThumb() {
		return thumb;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getHotRate() {
		return hotRate;
	}

	public void setHotRate(String hotRate) {
		this.hotRate = hotRate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public FavState getFavState() {
		return favState;
	}

	public void setFavState(FavState favState) {
		this.favState = favState;
	}

	/**
	 * Builds both the download and thumbnail URLs on the course host from the resource's ID and
	 * icon ID, instead of reading URLs from the web object. The server's download count goes into
	 * hotRate, while downloadCount stays null.
	 */
	public static ResourceModel fromWebType(
			ResourceWebType resourceWebType) {
		ResourceModel model = new ResourceModel();
		model.setResId(resourceWebType.getResourceID());
		model.setTitle(resourceWebType.getResourceName());
		model.setPlayUrl(resourceWebType.getPlayAddress());
		model.setDesc(resourceWebType.getResourceDesc());
		model.setHotRate(resourceWebType.getDownLoadCount());
		model.setFileSize(resourceWebType.getResourceSize());
		String downLoadUrl = "http://www.course-host.example/rest/android/course/"
				+ "downloadResource?resourceID="
				+ resourceWebType.getResourceID();
		model.setDownloadUrl(downLoadUrl);
		model.setType(resourceWebType.getType());
		String thum = "http://www.course-host.example/rest/android/course/"
				+ "getCourseIcon?iconID="
				+ resourceWebType.getResourceIcon();
		model.setThumb(thum);
		return model;
	}

	/**
	 * The stored url serves as both download and play address; fileSize is not read back, though
	 * toResourceLike writes it.
	 */
	public static ResourceModel fromResourceLike(ResourceLike like) {
		ResourceModel model = new ResourceModel();
		model.setResId(like.getResourceId());
		model.setTitle(like.getName());
		model.setDownloadUrl(like.getUrl());
		model.setThumb(like.getThumb());
		model.setPlayUrl(like.getUrl());
		model.setType(like.getType());

		return model;
	}
	
	/**
	 * The play URL is the task's save path while the download URL keeps the task's url; a null or
	 * empty type falls back to "mp3".
	 */
	public static ResourceModel fromDownloadTask(DownloadTask model){
		ResourceModel info=new ResourceModel();
		info.setResId(model.getResourceId());
		info.setPlayUrl(model.getSavePath());
		info.setDownloadUrl(model.getUrl());
		info.setTitle(model.getName());
		info.setType(TextUtils.isEmpty(model.getType())?"mp3":model.getType());
		return info;
	}

	/**
	 * Saves the download URL, not the play URL, so a model from fromDownloadTask is stored with
	 * its remote url rather than its save path.
	 */
	public static ResourceLike toResourceLike(ResourceModel model) {
		ResourceLike like = new ResourceLike();
		like.setResourceId(model.getResId());
		like.setName(model.getTitle());
		like.setThumb(model.getThumb());
		like.setUrl(model.getDownloadUrl());
		like.setSize(model.getFileSize());
		like.setType(model.getType());

		return like;
	}

	public static enum DownloadState {
		NOT, ONGOING, PAUSE, DONE
	}

	public static enum FavState {
		FAV, NOTFAV
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Two models with the same resId are equal whatever their other fields hold; resId must be
	 * non-null on the other model for the call to return. Any other object type falls back to
	 * reference equality.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof ResourceModel){
			return ((ResourceModel)o).getResId().equals(getResId());
		}
		return super.equals(o);
	}

	/**
	 * Hashes only resId, matching equals, so hashed collections treat same-ID models as one.
	 */
	@Override
	public int hashCode() {
		return getResId().hashCode();
	}
}
