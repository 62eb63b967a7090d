/*
 * Loads, saves and displays the current user, either signed in by token or identified by the id
 * kept in preferences. Fetched users are stored through AppContext on the IO scheduler and
 * delivered to subscribers on the main thread. The two repositories live per instance, and
 * create() returns a new instance each time, so avatarMd5 captured by a load is visible only to
 * that same UserManager. The avatar methods download the image as a file, hash it, and decode it
 * only when the hash does not mark the placeholder.
 */
package com.dalvino.helper;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.ImageLoader;
import com.dalvino.R;
import com.dalvino.base.utils.bitmap.CircleTransformation;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.impl.LoginApi;
import com.dalvino.provider.bll.impl.UserApiImpl;
import com.dalvino.provider.dal.util.FileMd5Util;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;

import io.reactivex.Observable;

import java.io.File;

public class UserManager {
    private UserRepository userRepository = new UserApiImpl();
    private LoginRepository2 loginRepository = new LoginApi();

    private UserManager() {
    }

    /**
     * This is a factory, not a singleton: every call builds a fresh instance with its own
     * repositories and a null avatarMd5.
     */
    public static UserManager create() {
        return new UserManager();
    }


    public long getUserId() {
        return userRepository.getUserId2();
    }

    public Observable<User> getUserObservable() {
        return userRepository.loadUser();
    }

    public User getCurrentUser() {
        return userRepository.getUser();
    }


    /**
     * A missing empimgmd5v is filled from avatarMd5 before saving. Before any stored-id load on
     * this instance avatarMd5 is still null, so the field stays null.
     */
    public void saveUser(User user) {
        if (user.getEmpimgmd5v() == null) {
            user.setEmpimgmd5v(avatarMd5);
        }
        userRepository.saveUser(user);
    }


    /**
     * An empty or null token falls back to the stored-id path. Otherwise the user is fetched by
     * token. On the IO scheduler the current session is logged out and then the new user is saved,
     * and subscribers receive the user on the main thread.
     */
    public Observable<User> loadUser(String token) {
        if (TextUtils.isEmpty(token)) {
            return loadUserOrGuest();
        }
        return userRepository.fetchUserByOpenId("0", token)
                .map(UserResponse::getData)
                .observeOn(IoScheduler.get())
                .doOnNext(user -> {
                    LoginHelper.getInstance().logout(DalsaRiaStoreApplication.getInstance(), false);
                    AppContext.getInstance().saveUser(user);
                })
                .observeOn(MainThreadScheduler.get());
    }

    /**
     * The stored id defaults to 0. A non-positive id requests user "0", and any other id requests
     * its decimal string, so 1234 requests "1234". Both branches keep a non-empty empimgmd5v in
     * avatarMd5 before saving the user.
     */
    private Observable<User> loadUserOrGuest() {
        long id = AppContext.getInstance().prefs.getPrefs().getLong("PREFS_GLOBAL_USER_ID",
                0L);

        if (id <= 0) {
            return userRepository.fetchUserInfo("0")
                    .map(UserResponse::getData)
                    .observeOn(IoScheduler.get())
                    .doOnNext(user -> {

                        if (!TextUtils.isEmpty(user.getEmpimgmd5v())) {
                            avatarMd5 = user.getEmpimgmd5v();
                        }
                        AppContext.getInstance().saveUser(user);
                    })
                    .observeOn(MainThreadScheduler.get());
        }
        return userRepository.fetchUserInfo(id + "")
                .map(UserResponse::getData)
                .observeOn(IoScheduler.get())
                .doOnNext(user -> {
                    if (!TextUtils.isEmpty(user.getEmpimgmd5v())) {
                        avatarMd5 = user.getEmpimgmd5v();
                    }
                    AppContext.getInstance().saveUser(user);
                })
                .observeOn(MainThreadScheduler.get());
    }

    /**
     * The repository observable is returned untouched, with no scheduler switching, so the
     * subscriber picks the threads. The two login-code methods differ only in the first argument.
     */
    public Observable<UserResponse> fetchQrLoginCode() {
        return loginRepository.login("2", null);
    }


    public Observable<UserResponse> fetchSmsLoginCode() {
        return loginRepository.login("4", null);
    }


    /**
     * A null view does nothing, and a missing user or image URL shows the default icon at once.
     * Otherwise the image is fetched as a raw File with the memory cache skipped, so its bytes can
     * be hashed before anything is decoded.
     */
    public void setAvatarBackground(View view, User user) {
        if (view == null) {
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getImg())) {
            view.setBackgroundResource(R.drawable.avatar_defualt_icon);
            return;
        }
        ImageLoader.with(DalsaRiaStoreApplication.getInstance())
                .asFile()
                .load(user.getImg())
                .skipMemoryCache(true)
                // only the downloaded source data is cached on disk
                .diskCacheStrategy(new DiskCacheStrategy() {
                    @Override
                    public boolean decodeCachedResource() {
                        return false;
                    }

                    @Override
                    public boolean isResourceCacheable(boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
                        return false;
                    }

                    // Data already read from the disk cache is not written again; only a network
                    // fetch is stored.
                    @Override
                    public boolean isDataCacheable(DataSource dataSource) {
                        return dataSource == DataSource.REMOTE;
                    }

                    @Override
                    public boolean decodeCachedData() {
                        return false;
                    }
                })
                .error(R.drawable.avatar_defualt_icon)
                .into(new SimpleTarget<File>() {
                    // The background is not driven by a view target, so a failed download has to
                    // set the default icon here by hand.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setBackgroundResource(R.drawable.avatar_defualt_icon);
                    }

                    // Exact equality between the file hash and empimgmd5v selects the default
                    // icon. Example: hash "abc" with empimgmd5v "abc" shows the icon, while hash
                    // "abd" decodes the file. The matching file is deleted, and any exception from
                    // delete is ignored.
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // the server's placeholder avatar is shown as the local default icon
                        if (FileMd5Util.getMd5(resource).equals(user.getEmpimgmd5v())) {
                            view.setBackgroundResource(R.drawable.avatar_defualt_icon);
                            try {
                                resource.delete();
                            } catch (Exception e) {
                            }
                        } else {
                            // This second request decodes the local file into a circular drawable
                            // with no memory or disk caching. The default icon is shown while it
                            // loads and on failure.
                            ImageLoader.with(DalsaRiaStoreApplication.getInstance()).load(resource)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.avatar_defualt_icon)
                                    .error(R.drawable.avatar_defualt_icon)
                                    .transform(new CircleTransformation(1))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> arg1) {
                                            view.setBackgroundDrawable(resource);
                                        }


                                    });
                        }
                    }

                });

    }

    /**
     * This follows the same flow as setAvatarBackground but for an ImageView, with a looser test:
     * the file hash only has to occur inside empimgmd5v. A null empimgmd5v or an empty hash never
     * matches. Example: empimgmd5v "abc,def" with file hash "def" shows the default icon.
     */
    public void setAvatarImage(ImageView imageView, User user) {
        if (imageView == null) {
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getImg())) {
            imageView.setImageResource(R.drawable.avatar_defualt_icon);
            return;
        }
        ImageLoader.with(DalsaRiaStoreApplication.getInstance())
                .asFile()
                .load(user.getImg())
                .skipMemoryCache(true)
                // only the downloaded source data is cached on disk
                .diskCacheStrategy(new DiskCacheStrategy() {
                    @Override
                    public boolean decodeCachedResource() {
                        return false;
                    }

                    @Override
                    public boolean isResourceCacheable(boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
                        return false;
                    }

                    @Override
                    public boolean isDataCacheable(DataSource dataSource) {
                        return dataSource == DataSource.REMOTE;
                    }

                    @Override
                    public boolean decodeCachedData() {
                        return false;
                    }
                })
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> arg1) {
                        String md5 = FileMd5Util.getMd5(resource);
                        if (user.getEmpimgmd5v() != null && !TextUtils.isEmpty(md5) && user.getEmpimgmd5v().contains(md5)) {
                            imageView.setImageResource(R.drawable.avatar_defualt_icon);
                            try {
                                resource.delete();
                            } catch (Exception e) {
                            }
                        } else {
                            // The result is decoded straight into the ImageView, so the request is
                            // bound to that view, and the error icon replaces it on failure.
                            ImageLoader.with(DalsaRiaStoreApplication.getInstance()).load(resource)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.avatar_defualt_icon)
                                    .transform(new CircleTransformation(1))
                                    .into(imageView);
                        }
                    }

                });

    }


    /**
     * This holds the placeholder avatar hash from the last stored-id load on this instance, and
     * only saveUser reads it. It stays null until such a load emits a user with a non-empty hash.
     */
    private String avatarMd5;
}
