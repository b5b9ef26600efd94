/*
 * Element type of the image lists that the claim image screens (NewClaimImageDetailActivity,
 * NewReUploadImageActivity) create empty when they start. No screen adds to those lists or reads
 * an element, so the type declares no members.
 */
package com.calvatra.bhl.business.util;

public class ImageData {

}
