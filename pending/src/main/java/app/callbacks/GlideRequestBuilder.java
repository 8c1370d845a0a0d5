package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

import f4.a_2;
import p3.l_2;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
    /**
     * Package-private, so builders are made only by code in app.callbacks, such as
     * GlideRequestManager.as; all four arguments go unchanged to the parent constructor.
     */
    GlideRequestBuilder(Glide glideContext, GlideRequestManager requestManager, Class transcodeClass, Context context) {
        super(glideContext, requestManager, transcodeClass, context);
    }

    @Override
    public final a_2 D() {
        // Runs the parent's D for its effect on this builder, then returns this instead of the
        // parent's return value, so the result is already this subclass and needs no cast.
        super.D();
        return this;
    }

    @Override
    public final a_2 E() {
        // Each cast like this one requires the parent call to return a GlideRequestBuilder; any
        // other RequestBuilder would throw ClassCastException here.
        return (GlideRequestBuilder) super.E();
    }

    @Override
    public final a_2 F() {
        return (GlideRequestBuilder) super.F();
    }

    @Override
    public final a_2 G() {
        return (GlideRequestBuilder) super.G();
    }

    @Override
    public final a_2 I() {
        return (GlideRequestBuilder) super.J(240, 240);
    }

    @Override
    public final a_2 J(int width, int height) {
        return (GlideRequestBuilder) super.J(width, height);
    }

    @Override
    public final a_2 K() {
        return (GlideRequestBuilder) super.K();
    }

    @Override
    public final a_2 L(com.airbnb.lottie.f_2 value) {
        return (GlideRequestBuilder) super.L(value);
    }

    @Override
    public final a_2 M() {
        return (GlideRequestBuilder) super.M();
    }

    @Override
    public final a_2 P(n3.h_2 option, Object value) {
        return (GlideRequestBuilder) super.P(option, value);
    }

    @Override
    public final a_2 Q(n3.f_2 key) {
        return (GlideRequestBuilder) super.Q(key);
    }

    @Override
    public final a_2 R(boolean z) {
        return (GlideRequestBuilder) super.R(z);
    }

    @Override
    public final a_2 T(n3.m_2 transformation) {
        return (GlideRequestBuilder) super.T(transformation);
    }

    @Override
    public final a_2 W(n3.m_2[] transformations) {
        return (GlideRequestBuilder) super.W(transformations);
    }

    @Override
    public final a_2 X() {
        return (GlideRequestBuilder) super.X();
    }

    @Override
    public final RequestBuilder Y(f4.g_2 requestListener) {
        return (GlideRequestBuilder) super.Y(requestListener);
    }

    @Override
    public final RequestBuilder Z_2(a_2 options) {
        return (GlideRequestBuilder) super.Z_2(options);
    }

    @Override
    public final a_2 a(a_2 options) {
        // Calls the same parent method as the Z_2 override above; only the declared return type
        // differs, a_2 here instead of RequestBuilder.
        return (GlideRequestBuilder) super.Z_2(options);
    }

    @Override
    public final RequestBuilder b0_3() {
        return (GlideRequestBuilder) super.b0_3();
    }

    @Override
    public final a_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public final Object clone() {
        // clone goes through b0_3, the same parent method used by the b0_3 and d_5 overrides, so
        // all three yield a GlideRequestBuilder.
        return (GlideRequestBuilder) super.b0_3();
    }

    @Override
    public final a_2 d_5() {
        return (GlideRequestBuilder) super.b0_3();
    }

    @Override
    public final a_2 e(Class cls) {
        return (GlideRequestBuilder) super.e(cls);
    }

    @Override
    public final a_2 f(l_2 strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    @Override
    public final RequestBuilder f0(f4.g_2 requestListener) {
        return (GlideRequestBuilder) super.f0(requestListener);
    }

    @Override
    public final a_2 g(w3.j_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    public final RequestBuilder g0() {
        return (GlideRequestBuilder) super.g0();
    }

    @Override
    public final a_2 h() {
        return (GlideRequestBuilder) super.h();
    }

    @Override
    public final RequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public final a_2 i() {
        return (GlideRequestBuilder) super.i();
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
    public final RequestBuilder l0(m3.e_2 option) {
        return (GlideRequestBuilder) super.l0(option);
    }

    @Override
    public final RequestBuilder o0(y3.d_2 options) {
        return (GlideRequestBuilder) super.o0(options);
    }

    /**
     * Typed alias for c; the cast to the generic type is unchecked, so TranscodeType is not
     * verified at runtime.
     */
    public final GlideRequestBuilder<TranscodeType> asBitmap() {
        return (GlideRequestBuilder) super.c();
    }

    /**
     * Typed alias for f, taking the same l_2 strategy argument.
     */
    public final GlideRequestBuilder<TranscodeType> transform(l_2 strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    /**
     * Typed alias for load(String), so callers get GlideRequestBuilder back without a cast.
     */
    public final GlideRequestBuilder<TranscodeType> loadString(String str) {
        return (GlideRequestBuilder) super.load(str);
    }
}
