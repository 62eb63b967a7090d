/*
 * Turns a package name into mission submissions for the matching, unfinished entries of a
 * process-wide canteen list, and records each result. submitMission streams over the list given to
 * setCanteenList, so that setter must be called first. It makes one repository call per match,
 * writes the returned points onto the current user on the IO scheduler, and then marks an entry
 * finished and posts an event on the main thread. The repository is created on the first match and
 * reused by later calls.
 */
package com.dalvino.helper;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.bll.impl.CanteenApi;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.ui.main.fuli.vm.CanteenVM;

import base.utils.Event;
import base.utils.EventPoster;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CanteenMissionManager {

    private List<CanteenVM> canteenList;
    private static CanteenMissionManager instance;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    private GoodsRepository missionService;

    private CanteenMissionManager() {
    }

    public void setCanteenList(List<CanteenVM> canteenList) {
        this.canteenList = canteenList;
    }

    /**
     * The second null check inside the lock makes two threads that both saw null before locking
     * create only one instance.
     */
    public static CanteenMissionManager getInstance() {
        if (instance == null) {
            synchronized (CanteenMissionManager.class) {
                if (instance == null) {
                    instance = new CanteenMissionManager();
                }
            }
        }
        return instance;
    }

    public List<CanteenVM> getCanteenList() {
        return canteenList;
    }

    /**
     * Only entries that pass the first lambda trigger a submit. That means the packname matches or
     * the entry's app is installed and its appid is that packname, the mission is not finished, and rpoints is not the string
     * "0".
     */
    public Observable<SubmitMissionResponse> submitMission(String packname) {
        // A new queue is made on each call, so answers from one submission can never mark entries
        // matched by another call.
        Queue<CanteenVM> matched = new ConcurrentLinkedQueue<>();
        return Observable.fromIterable(canteenList).filter((Predicate<CanteenVM>) canteenVM -> (canteenVM.getModel().getPackname().equals(packname) || (AppInstallHelper.getInstance().isInstalled(canteenVM.getModel().getAppid()) && packname.equals(canteenVM.getModel().getAppid()))) && !canteenVM.isMissionFinished() && !canteenVM.getModel().getRpoints().equals("0")).flatMap((Function<CanteenVM, ObservableSource<SubmitMissionResponse>>) canteenVM -> {
            // The matched entry is queued so the last callback can mark it. If several entries
            // match, each answer marks the next one not yet marked.
            matched.add(canteenVM);
            if (missionService == null) {
                missionService = new CanteenApi();
            }
            return missionService.submitMission(packname);
        }).observeOn(IoScheduler.get()).doOnNext(missionResponse -> {
            // The user's points are replaced by the server's total, not added to it. Because this
            // follows observeOn(IoScheduler), the save runs off the main thread.
            User user = UserManager.create().getCurrentUser();
            user.setRpoints("" + missionResponse.getData().getRpoints());
            UserManager.create().saveUser(user);
        }).observeOn(MainThreadScheduler.get()).doOnNext(missionResponse -> {
            // poll returns null once the queue is empty, and the event below is then posted with a
            // null payload.
            CanteenVM vm = matched.poll();
            if (vm != null) {
                vm.setMissionFinished(true);
                // Setting packname to the requested name means an entry that matched through its
                // appid now also matches by packname.
                vm.getModel().setPackname(packname);
            }
            EventPoster.post2(new Event<>(4100, vm));
        }).doOnError((Consumer<Throwable>) throwable -> EventPoster.post2(new Event<>(4101, packname)));
    }
}
