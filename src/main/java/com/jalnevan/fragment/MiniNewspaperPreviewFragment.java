/*
 * Builds a one-page mini newspaper preview from the signed-in user's profile, the five most recent
 * articles and the current Bengali date, and can turn that layout into a bitmap. onCreateView
 * inflates the layout and lets ButterKnife fill the view fields. It then binds the profile, the
 * articles and the date, in that order. renderPreview draws previewContainer into an offscreen
 * bitmap resized to 600 px wide, and createPreviewObservable wraps that call so a subscriber
 * receives either the bitmap or the exception. A click on viewAsImage opens PreviewDialog, which
 * redraws the same container into a zoomable PhotoView.
 */
package com.jalnevan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.BangiTextView;

import app.action.ArticleAction;
import app.image.PicassoHolder;
import app.login.UserProfileHolder;
import app.ui.ToastUtils;
import app.util.BanglaTextHelper;
import app.util.BengaliDateFormatter;
import app.util.MiniNewspaper;
import app.util.RoundedBitmapTransform;
import app.util.AppLog;

import com.squareup.picasso.RequestCreator;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.senab.photoview.PhotoView;

/**
 * Preview of the mini newspaper
 */
public class MiniNewspaperPreviewFragment extends JalneVanFragment implements View.OnClickListener {

    /**
     * Each view field is filled by MiniNewspaperPreviewFragment_ViewBinding during
     * ButterKnife.bind and set back to null on unbind, so the fields are usable only between
     * onCreateView and unbinding.
     */
    public BangiTextView date;

    public ImageView profileImage;

    public BangiTextView profileName;

    public BangiTextView item1Title;

    public ImageView item1Image;

    public BangiTextView source1;

    public BangiTextView item2Title;

    public ImageView item2Image;

    public BangiTextView source2;

    public BangiTextView item3Title;

    public ImageView item3Image;

    public BangiTextView source3;


    /**
     * Items four and five show only a title and a source; the layout binding gives them no image
     * view.
     */
    public BangiTextView item4Title;

    public BangiTextView source4;

    public BangiTextView item5Title;

    public BangiTextView source5;

    /**
     * Root of the area that renderPreview and PreviewDialog draw into bitmaps; it must already be
     * laid out with a non-zero size before either draws it.
     */
    public View previewContainer;

    public View viewAsImage;


    /**
     * Defers renderPreview until subscription and emits one bitmap through onNext, or the thrown
     * exception through onError. No scheduler is set here, so the render runs on whatever thread
     * subscribes.
     */
    public Observable<Bitmap> createPreviewObservable () {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap bitmap = renderPreview();
                    subscriber.onNext(bitmap);
                }

                catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

    }

    /**
     * Takes a snapshot of previewContainer at its laid-out size, then resizes it so the width
     * becomes targetWidth while the aspect ratio is kept.
     */
    public final Bitmap renderPreview() {
        // Target output width in pixels.
        int targetWidth = 600;
        // Bitmap.createBitmap throws IllegalArgumentException when the container has zero width or
        // height, as it does before layout; ARGB_8888 keeps full colour at 4 bytes per pixel.
        Bitmap image = Bitmap.createBitmap(previewContainer.getWidth(), previewContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        previewContainer.draw(imageCanvas);
        int width = image.getWidth();
        int height = image.getHeight();
        AppLog.logWithTag("PREVIEW", "img width: " + width + " img height: " + height);
        // scale the rendered image to a width of 600 px
        float scale = (float) targetWidth / image.getWidth();
        AppLog.logWithTag("PREVIEW", "img scale: " + scale);
        // A container that is already 600 px wide is returned as is, which skips a second bitmap
        // allocation.
        if (scale == 1.0f) {
            return image;
        }
        // Example: a 1080 x 1500 container gives a scale of 600/1080 ≈ 0.5556, so the result is
        // 600 x 833, because the int cast truncates 833.3.
        int newWidth = (int) (width * scale);
        int newHeight = (int) (height * scale);
        AppLog.logWithTag("PREVIEW", "img dstwidth: " + newWidth + " dstheight: " + newHeight);
        // The final true asks for filtered scaling, which smooths the downscaled pixels.
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    /**
     * Reads the profile from the shared UserProfileHolder singleton, so a profile must already be
     * loaded before the view is created. The name goes through BanglaTextHelper like every other
     * text on the page.
     */
    public final void bindProfile() {
        UserProfile profile = UserProfileHolder.getInstance().getProfile();

        profileName.setText(BanglaTextHelper.convert(profile.name));

        // Without a photo URL no request is made and profileImage keeps what the layout gives it;
        // otherwise Picasso loads the photo asynchronously and applies RoundedBitmapTransform
        // before setting it.
        if (!TextUtils.isEmpty(profile.profilePhotoUrl)) {
            RequestCreator creator = PicassoHolder.getPicasso().load(profile.profilePhotoUrl);
            creator.transform(new RoundedBitmapTransform());
            creator.into(profileImage);
        }
    }

    @Override
    public void onClick(View v) {
        // Only viewAsImage reacts to clicks. The dialog is handed the live container view, not a
        // bitmap, and draws it itself when it builds its content.
        if (v == viewAsImage) {
            PreviewDialog dialog = new PreviewDialog();
            dialog.setPreviewView(previewContainer);
            dialog.show(getFragmentManager(), "preview-image");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mininewspaper_preview, container, false);
        // Must run before everything below, because it fills every view field used afterwards.
        ButterKnife.bind(this, view);

        // show profile
        bindProfile();


        // Indexes 0 to 4 are read directly, so a list with fewer than five recent items throws
        // IndexOutOfBoundsException here.
        List<ArticleAction> recentItems = MiniNewspaper.getRecentItems();

        ArticleAction action1 = recentItems.get(0);
        item1Title.setText(BanglaTextHelper.convert(action1.title2));
        source1.setText(BanglaTextHelper.convert(action1.sourceName));
        // The first item loads its lead image with fit(), which resizes it to the ImageView's
        // measured size; without images the view is left as laid out.
        if (action1.hasImages()) {
            RequestCreator creator = PicassoHolder.getPicasso().load(action1.getLeadImage().url);
            creator.fit();
            creator.into(item1Image);
        }


        ArticleAction action2 = recentItems.get(1);
        item2Title.setText(BanglaTextHelper.convert(action2.title2));
        source2.setText(BanglaTextHelper.convert(action2.sourceName));
        // Items two and three load the first entry of images and set their ImageView to GONE when
        // there is no image.
        if (action2.hasImages()) {
            PicassoHolder.getPicasso().load(action2.images[0].url).into(item2Image);
        } else {
            item2Image.setVisibility(View.GONE);
        }


        ArticleAction action3 = recentItems.get(2);
        item3Title.setText(BanglaTextHelper.convert(action3.title2));
        source3.setText(BanglaTextHelper.convert(action3.sourceName));
        if (action3.hasImages()) {
            PicassoHolder.getPicasso().load(action3.images[0].url).into(item3Image);
        } else {
            item3Image.setVisibility(View.GONE);
        }


        ArticleAction action4 = recentItems.get(3);
        item4Title.setText(BanglaTextHelper.convert(action4.title2));
        source4.setText(BanglaTextHelper.convert(action4.sourceName));

        ArticleAction action5 = recentItems.get(4);
        item5Title.setText(BanglaTextHelper.convert(action5.title2));
        source5.setText(BanglaTextHelper.convert(action5.sourceName));

        // The date is taken when the view is created, not when the image is later rendered.
        Date now = new Date();
        date.setText(BanglaTextHelper.convert(BengaliDateFormatter.formatDate(now, true)));
        // The listener is registered, but the button starts hidden, so onClick can fire only once
        // the view is made visible again.
        viewAsImage.setOnClickListener(this);
        viewAsImage.setVisibility(View.GONE);


        // Shown each time the view is created, while the Picasso loads started above may still be
        // in flight.
        ToastUtils.showToast(getActivity(), getString(R.string.mini_newspaper_preview_wait_message));

        return view;
    }


    /**
     * Dialog that shows a zoomable snapshot of previewView. The caller must call setPreviewView
     * before show(), because the field is not stored in the arguments.
     */
    public static class PreviewDialog extends DialogFragment {
        public View previewView;

        public void setPreviewView(View previewView) {
            this.previewView = previewView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // previewView is not kept when the system recreates this dialog, so a recreated one
            // closes instead of drawing a view it does not have.
            if (previewView == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        /**
         * Draws previewView into an ARGB_4444 bitmap, which uses half the memory of ARGB_8888 at a
         * lower colour depth, and wraps it in a PhotoView; previewView must have a non-zero size.
         */
        public final View createPhotoView() {
            PhotoView imageView = new PhotoView(getActivity());
            Bitmap image = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas imageCanvas = new Canvas(image);
            previewView.draw(imageCanvas);
            imageView.setImageBitmap(image);
            return imageView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog's only content is the PhotoView built from previewView, with no title or
            // buttons.
            return new AlertDialog.Builder(getActivity())
                            .setView(createPhotoView())
                            .create();
        }
    }
}
