/*
 * Subclasses RequestOptions so that chained option calls run on this subclass. Each override
 * delegates to the base method of the same name and casts the result to ChainedRequestOptions,
 * which throws ClassCastException if the base returns another type. The declared return types stay
 * BaseOptions, except applyOptions, which gives callers the concrete type without a cast. A chain
 * such as centerCrop() then override(w, h) steps through the base implementation, so the base's
 * locking and copying rules apply unchanged.
 */
package app.callbacks;

import imagecache.DiskCacheStrategy;
import imagedecode.DownsampleStrategy;
import imageload.BaseOptions;
import imageload.RequestOptions;
import imageoptions.Key;
import imageoptions.Option;
import imageoptions.Transformation;

/**
 * Narrows the return type of the chained option calls to this class.
 */
public final class ChainedRequestOptions extends RequestOptions {
    @Override
    public final BaseOptions lock() {
        // Returns this instead of the base's result, so lock() always hands back the instance it
        // was called on.
        super.lock();
        return this;
    }

    @Override
    public final BaseOptions centerCrop() {
        return (ChainedRequestOptions) super.centerCrop();
    }

    @Override
    public final BaseOptions centerInside() {
        return (ChainedRequestOptions) super.centerInside();
    }

    @Override
    public final BaseOptions circleCrop() {
        return (ChainedRequestOptions) super.circleCrop();
    }

    @Override
    public final BaseOptions override(int width, int height) {
        return (ChainedRequestOptions) super.override(width, height);
    }

    @Override
    public final BaseOptions fitCenter() {
        return (ChainedRequestOptions) super.fitCenter();
    }

    @Override
    public final BaseOptions priority(com.airbnb.lottie.f_2 value) {
        return (ChainedRequestOptions) super.priority(value);
    }

    @Override
    public final BaseOptions dontAnimate() {
        return (ChainedRequestOptions) super.dontAnimate();
    }

    @Override
    public final BaseOptions set(Option option, Object value) {
        return (ChainedRequestOptions) super.set(option, value);
    }

    @Override
    public final BaseOptions signature(Key key) {
        return (ChainedRequestOptions) super.signature(key);
    }

    @Override
    public final BaseOptions skipMemoryCache(boolean skip) {
        return (ChainedRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final BaseOptions transform(Transformation transformation) {
        return (ChainedRequestOptions) super.transform(transformation);
    }

    @Override
    public final BaseOptions dontTransform() {
        return (ChainedRequestOptions) super.dontTransform();
    }

    @Override
    public final BaseOptions apply(BaseOptions options) {
        return (ChainedRequestOptions) super.apply(options);
    }

    /**
     * Accepts only a RequestOptions and calls the same base apply as the override above, but
     * declares the concrete return type.
     */
    public final ChainedRequestOptions applyOptions(RequestOptions options) {
        return (ChainedRequestOptions) super.apply(options);
    }

    @Override
    public final BaseOptions autoClone() {
        return (ChainedRequestOptions) super.autoClone();
    }

    @Override
    public final Object clone() {
        // Uses the base copy() rather than Object.clone(), so clone() and copy() produce their
        // copies the same way.
        return (ChainedRequestOptions) super.copy();
    }

    @Override
    public final BaseOptions copy() {
        return (ChainedRequestOptions) super.copy();
    }

    @Override
    public final BaseOptions decode(Class resourceClass) {
        return (ChainedRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final BaseOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ChainedRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseOptions downsample(DownsampleStrategy strategy) {
        return (ChainedRequestOptions) super.downsample(strategy);
    }

    @Override
    public final BaseOptions disallowHardwareConfig() {
        throw null;
    }
}
