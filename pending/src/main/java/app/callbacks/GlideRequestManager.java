/*
 * Glide RequestManager that hands out GlideRequestBuilder instances instead of plain
 * RequestBuilders and makes sure the request options it stores are ChainedRequestOptions. Builder
 * factories reach as either directly or through a parent method, and the other overrides cast the
 * parent's result; those casts hold only as long as the parent builds its requests through as.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public final class GlideRequestManager extends RequestManager {
	public GlideRequestManager(Glide glideContext, c4.k_2 lifecycle, c4.p_2 treeNode, Context context) {
		super(glideContext, lifecycle, treeNode, context);
	}

	@Override
	public final <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> cls) {
		// The only place a GlideRequestBuilder is constructed; this manager is passed in as its
		// owner.
		return new GlideRequestBuilder<>(a, this, cls, b);
	}

	@Override
	public final RequestBuilder e() {
		return (GlideRequestBuilder) super.e();
	}

	@Override
	public final RequestBuilder h() {
		// Builds a Drawable builder through as directly rather than through the parent's h.
		return as(Drawable.class);
	}

	@Override
	public final RequestBuilder n() {
		return (GlideRequestBuilder) super.n();
	}

	@Override
	public final RequestBuilder o() {
		return (GlideRequestBuilder) super.o();
	}

	@Override
	public final RequestBuilder q() {
		return (GlideRequestBuilder) super.q();
	}

	@Override
	public final RequestBuilder load(Bitmap bitmap) {
		return (GlideRequestBuilder) super.load(bitmap);
	}

	@Override
	public final RequestBuilder load(Uri uri) {
		return (GlideRequestBuilder) super.load(uri);
	}

	@Override
	public final RequestBuilder load(File file) {
		return (GlideRequestBuilder) super.load(file);
	}

	@Override
	public final RequestBuilder load(String str) {
		return (GlideRequestBuilder) super.load(str);
	}

	@Override
	protected final void z(f4.h_2 requestOptions) {
		// Options that are already ChainedRequestOptions are stored as they are; any others are
		// applied as base options of a new ChainedRequestOptions first, so the parent always
		// receives that subclass.
		if (requestOptions instanceof ChainedRequestOptions) {
			super.z(requestOptions);
		} else {
			super.z(new ChainedRequestOptions().applyBaseOptions(requestOptions));
		}
	}

	public final GlideRequestBuilder<Bitmap> asBitmap() {
		return (GlideRequestBuilder) super.e();
	}

	public final GlideRequestBuilder<File> asFile() {
		return (GlideRequestBuilder) super.n();
	}

	public final GlideRequestBuilder<Drawable> loadFile(File file) {
		return (GlideRequestBuilder) super.load(file);
	}

	public final GlideRequestBuilder<Drawable> loadString(String str) {
		return (GlideRequestBuilder) super.load(str);
	}
}
