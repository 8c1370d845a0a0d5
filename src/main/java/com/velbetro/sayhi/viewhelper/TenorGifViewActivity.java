/*
 * Shows one GIF from a URL in a dimmed activity, with save, share, like, delete and dismiss
 * actions. The activity copies its intent extras into fragment arguments, the fragment's onCreate
 * reads them into fields, and onViewCreated checks them before wiring anything. An activity-scoped
 * view model holds the loaded file as a Pair whose first element is a File, and the like button is
 * enabled by observing it. Save, share and finish helpers all read that Pair and do nothing while
 * it is null; file work runs on SessionManager.executor.
 */
package com.velbetro.sayhi.viewhelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import com.bumptech.glide.Glide;

import app.bridge.CallbackAdapter;
import app.listeners.ViewClickDispatcher;
import app.chat.AppUtils;
import app.ads.SessionManager;
import app.dialog.CancelClickListener2;
import handlers.ConfirmClickListener;
import app.listeners2.FavoriteStateObserver;
import app.listeners2.GifClickListener;
import app.listeners2.MultiCallback;
import app.torvavik.ui.R;

import api.SaveGifTask;


import tasks.CopyFileTask;
import tasks.DeleteClickListener;

import java.io.File;

public class TenorGifViewActivity extends AppCompatActivity {

    public static final int requestCode = 0;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setWindowDim(this,0.75f);
        final Intent intent=this.getIntent();
        final TenorGifFragment frag = new TenorGifFragment();
        FragmentTransaction trans=getSupportFragmentManager().beginTransaction();
        String id=intent.getStringExtra("app.torvavik.dt");
        // A missing id defaults to -1, which onViewCreated rejects unless deletion is hidden.
        long messageId=intent.getLongExtra("app.torvavik.dt2",-1);
        // Only the presence of the extra counts, not its value.
        boolean hide=intent.hasExtra("app.torvavik.dt9");
        final Bundle args=new Bundle();
        args.putString("u",id);
        args.putLong("id",messageId);
        args.putBoolean("hide",hide);
        frag.setArguments(args);
        // The fragment is placed straight into android.R.id.content, so the activity needs no
        // layout of its own.
        trans.replace(android.R.id.content, frag, null);
        trans.commit();
    }

    //View the gif image and perform one of the actions:
    //save,share,like,delete and cancel
    public static class TenorGifFragment extends Fragment {

        private String url;
        private long id;
        private boolean hideDelete = false;

        /**
         * The share copy is named after the app name and the id, for example "<app name>_42.gif"
         * for id 42. mkdirs makes sure the directory exists before the existence check and the
         * copy.
         */
        public static void downloadGif(final TenorGifFragment f, final TenorGifHelper.GifDetailViewModel model) {
            final Pair imageFile = model.getResult().getValue();
            if (imageFile != null) {
                final StringBuilder sb=new StringBuilder();
                sb.append(f.getString(R.string.app_name_torvavik));
                sb.append("_");
                sb.append(f.id);
                sb.append(".gif");
                final String fileName = sb.toString();
                File dir= AppUtils.getShareDir(f.getContext());
                dir.mkdirs();
                final File out=new File(dir,fileName);
                // An earlier copy with the same name is reused and shared at once, which skips a
                // second copy.
                if(out.exists()){
                    f.shareGif(AppUtils.getShareUri(f.getContext(),fileName));
                }
                else {
                    f.getContext();
                    final File src = (File) imageFile.first;
                    com.facebook.login.m_2 callback = new com.facebook.login.m_2(f, 3, fileName);
                    // The copy runs off the main thread, and the callback receives code 3 and the
                    // file name.
                    SessionManager.executor.execute(new CopyFileTask(src, out, callback, 4));
                }
            }
        }

        /**
         * Dismisses the dialog before finishing, and returns the id under "app.torvavik.dt" with
         * RESULT_OK.
         */
        public static void finishWithResult(final TenorGifFragment frag, AlertDialog dialog) {
            dialog.dismiss();
            final Intent intent = new Intent();
            intent.putExtra("app.torvavik.dt", frag.id);
            frag.getActivity().setResult(RESULT_OK, intent);
            frag.getActivity().finish();
        }

        public static void shareFromFile(TenorGifFragment f, FragmentActivity context, String fileName) {
            f.shareGif(AppUtils.getShareUri(context,fileName));
        }

        /**
         * hasPermission is unboxed in the condition, so it must be non-null. A denied permission
         * or an unloaded GIF ends the call without saving.
         */
        public static void saveGifToGallery(final TenorGifFragment f, final TenorGifHelper.GifDetailViewModel model, final CallbackAdapter ma, final Boolean hasPermission) {
            final Pair imageFile = model.getResult().getValue();
            if (imageFile != null && hasPermission) {
                String autoName=f.getString(R.string.app_name_torvavik) + "_" + f.id;
                SessionManager.executor.execute(new SaveGifTask(autoName,f.getActivity(),ma,(File) imageFile.first,2));
            }
        }

        public static void saveWithPermission(final TenorGifFragment frag, final TenorGifHelper.GifDetailViewModel model, final CallbackAdapter adapter, ActivityResultLauncher<String> permissionRequester) {
            final Pair imageFile = model.getResult().getValue();
            if (imageFile != null) {
                // Below API 29 without a granted permission, the request is launched and its
                // answer goes to the callback registered in onViewCreated. Otherwise the save runs
                // at once under the same name that saveGifToGallery uses.
                if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(frag.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequester.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    String autoName=frag.getString(R.string.app_name_torvavik) + "_" + frag.id;
                    SessionManager.executor.execute(new SaveGifTask(autoName,frag.getActivity(),adapter,(File) imageFile.first,2));
                }
            }
        }
        
        /**
         * Wraps the send intent in a chooser titled with the share string, so the user always
         * picks the target app.
         */
        private void shareGif(Uri uri) {
            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/gif");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
        }

        /**
         * Called to do initial creation of a fragment.
         *
         * @param savedInstanceState - If the fragment is being re-created from a previous saved state,
         * this is the state.
         * @see Fragment#onCreate(Bundle)
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Defaults of -1 and false match the values the activity uses when an extra is
            // missing.
            url = getArguments().getString("u");
            id = getArguments().getLong("id", -1);
            hideDelete = getArguments().getBoolean("hide", false);
        }

        /**
         * Called to have the fragment instantiate its user interface view.
         *
         * @param inflater           - The LayoutInflater object that can be used to inflate any views in the fragment.
         * @param container          - This is the parent view that the fragment's UI should be attached to.
         * @param savedInstanceState - If non-null, this fragment is being re-created from a previous saved state
         * @return Return the View for the fragment's UI, or null.
         */
        
        
        @Override
        public final View onCreateView(@androidx.annotation.NonNull final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_view_tenor_gif,container,false);
        }

        @Override
        public final void onViewCreated(final View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The URL must be non-empty and use https or one allowed http prefix, and a negative
            // id is accepted only when deletion is hidden. For example, id -1 with delete shown
            // returns here, leaving every button unwired.
            if (TextUtils.isEmpty(url) || (!url.startsWith("https://") && !url.startsWith("http://gif-cdn.example/gif/"))
                    || (id < 0 && !hideDelete)) {
                // no need to setup
                return;
            }

            final ImageView likeButton = view.findViewById(R.id.bt_like);
            // The heart waits for the GIF's stored state, which its observer enables it with.
            likeButton.setEnabled(false);

            // The model is scoped to the activity, so the factory's url is used only when no
            // instance exists yet for that activity.
            final TenorGifHelper.GifDetailViewModel model = new ViewModelProvider(this.getActivity(), new TenorGifHelper.GifDetailViewModel.GifDetailViewModelFactory(this.getActivity().getApplication(), url)).get(TenorGifHelper.GifDetailViewModel.class);
            model.getResult().observe(this.getViewLifecycleOwner(), new FavoriteStateObserver(this,likeButton));

            final ImageView iv = view.findViewById(android.R.id.icon);
            // Display loads the URL directly, independently of the file the model provides.
            Glide.with(this).load(url).into(iv);
            final CallbackAdapter ma=new CallbackAdapter(this);
            // The permission launcher is registered here, before the fragment is started, and its
            // result goes through MultiCallback together with the model and adapter.
            final ActivityResultLauncher<String> permissionRequester = registerForActivityResult(new ActivityResultContracts.RequestPermission(),new MultiCallback(this,model,ma,0));

            view.findViewById(R.id.bt_save).setOnClickListener(new GifClickListener(this,model,ma,permissionRequester));
            view.findViewById(R.id.bt_share).setOnClickListener(new ViewClickDispatcher(this,4,model));
            view.findViewById(R.id.bt_like).setOnClickListener(new ConfirmClickListener(model,3,likeButton));
            // With deletion hidden, the delete button is removed from the layout and gets no
            // listener.
            if (hideDelete) {
                view.findViewById(R.id.bt_delete).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.bt_delete).setOnClickListener(new DeleteClickListener(this, 1));
            }

            // Taps on the background outside the buttons go to CancelClickListener2 with code 4.
            view.setOnClickListener(new CancelClickListener2(this, 4));
        }

    }



}
