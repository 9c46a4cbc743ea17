package com.galrafen.baopo.activity.warehousemanager;

import java.io.Serializable;

/**
 * A picture already uploaded for a task (BlastingtaskImageByUserId.app): imageType is a number
 * (3 发放, 7 监理, ...), blastingtask_image_id the id sent back as image.
 */
public class UploadImageInfo implements Serializable {
	/**
	 * Instances can travel in Intent extras. Changing serialVersionUID stops earlier serialized
	 * forms from reading back.
	 */
	private static final long serialVersionUID = 1L;
	private int imageType;
	private String blastingtask_image_id;

	public int getImageType() {
		return imageType;
	}

	public String getBlastingtask_image_id() {
		return blastingtask_image_id;
	}
}
