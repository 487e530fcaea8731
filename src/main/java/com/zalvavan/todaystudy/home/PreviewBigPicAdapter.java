/*
 * Supplies the pages of PreviewBigPicActivity's pager, one per image URL. Each page starts in a
 * loading state, downloads its bitmap through CacheBitmapTask, scales it with
 * BitmapUtils.imageZoom and shows it. If the URL is null or the download yields no bitmap, the
 * page shows an error layout instead. Tapping an image closes the activity.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.log.Log;
import com.android.net.CacheBitmapTask;
import com.android.utils.BitmapUtils;
import com.zalvavan.todaystudy.R;
import com.evveno.widget.emptyview.EmptyLayout;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewBigPicAdapter extends PagerAdapter {

    private Context context;

    private List<String> mImageUrlList;

    public PreviewBigPicAdapter(Context context,List<String> imageUrlList){
        this.context = context;
        mImageUrlList = imageUrlList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return mImageUrlList == null ?  0 : mImageUrlList.size();
    }

    // 判断返回的View是否跟主View相同
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // 当view==object返回true,则加载instantiateItem返回的view对象
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 返回需要加载的View
        View itemView = ViewGroup.inflate(context, R.layout.gallery_item_photo_view, null);
        final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photo_view);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The context must be the PreviewBigPicActivity itself, or the cast fails.
                PreviewBigPicActivity previewBigPicActivity = (PreviewBigPicActivity) context;
                if (previewBigPicActivity != null && !previewBigPicActivity.isFinishing()) {
                    previewBigPicActivity.finish();
                }
            }
        });
        final EmptyLayout empty_layout = (EmptyLayout) itemView.findViewById(R.id.empty_layout);
        empty_layout.setErrorViewRes(R.layout.big_image_error_layout);
        empty_layout.showLoading();

        final String requestUrl = mImageUrlList.get(position);
        if (requestUrl == null) {
            empty_layout.showError();
        } else {
            String url = requestUrl;
            // A value without http is treated as a server path and gets the host prefixed, so
            // /a.jpg becomes the host followed by /a.jpg.
            if (!requestUrl.contains("http")) {
                url = "http://www.app-server.example" + requestUrl;
            }
            // The tag records which URL this view expects, and the task's result is applied only
            // if the tag still equals that URL.
            photoView.setTag(url);
            Log.i("bigpic", "bitmap.getByteCount() " + url);
            final String tagUrl = url;
            new CacheBitmapTask(context) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // A null bitmap means the load failed, so the page switches to the error view.
                    if (bitmap != null) {
                        if (tagUrl.equals(photoView.getTag())) {
                            Log.i("bigpic", "bitmap.getByteCount() " + bitmap.getByteCount());
                            Bitmap bitmap2 = BitmapUtils.imageZoom(bitmap, 3000);
                            Log.i("bigpic", "imageZoom bitmap.getByteCount() " + bitmap2.getByteCount());
                            photoView.setImageBitmap(bitmap2);
                            empty_layout.hideAll();
                        }
                    } else {
                        empty_layout.showError();
                    }
                }
            }.execute(url);
        }
        // 给ViewPager添加对应的View
        container.addView(itemView);

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts the object back to a View.
        return itemView;
    }

    // 销毁一个条目
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
