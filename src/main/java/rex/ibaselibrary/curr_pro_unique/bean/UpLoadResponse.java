/*
 * Result of an image upload, holding only the stored image's address.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 图片上传结果
 */
public class UpLoadResponse {
    public String imageUrl;
}
