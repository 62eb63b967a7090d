/*
 * Builds the presenter wiring for the app's screens and dialogs from two inputs that the Builder
 * must supply: a WeakHolder and a BaseDependencies. initialize runs once from the constructor and
 * lays out one chain per screen. Each chain goes from repository providers read from
 * BaseDependencies, to a MembersInjector for the presenter, to a presenter factory that also takes
 * the shared provider built from the holder, and finally to a MembersInjector for the screen. Each
 * public inject method hands its target to the injector for that screen. Several screens draw from
 * one presenter factory.
 */
package com.dalvino.base.component;

import base.holder.WeakHolder;
import base.holder.WeakHolderFactory;
import com.dalvino.base.di.dependency.BaseDependencies;
import com.dalvino.provider.bll.api.CanteenRepository;
import com.dalvino.provider.bll.api.DiscoverPresenterProvider;
import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.bll.api.HistoryRepository;
import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.MovieThemeRepository;
import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.api.OrderRepository;
import com.dalvino.provider.bll.api.ShoppingRepository;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.buyvip.BuyVipActivity_MembersInjector;
import com.dalvino.ui.buyvip.BuyVipPresenterImpl;
import com.dalvino.ui.buyvip.BuyVipPresenterImpl_Factory;
import com.dalvino.ui.buyvip.BuyVipPresenterImpl_MembersInjector;
import com.dalvino.ui.buyvip.qrcode.BuyVipQrActivity;
import com.dalvino.ui.buyvip.qrcode.BuyVipQrActivityInjector;
import com.dalvino.ui.goods.GoodsInfoActivity;
import com.dalvino.ui.goods.GoodsInfoActivityInjector;
import com.dalvino.ui.goods.GoodsPresenter;
import com.dalvino.ui.goods.GoodsPresenter_Factory;
import com.dalvino.ui.goods.GoodsPresenter_MembersInjector;
import com.dalvino.ui.login.wechat.QrLoginPresenter;
import com.dalvino.ui.login.wechat.QrLoginPresenterFactory;
import com.dalvino.ui.login.wechat.QrLoginPresenter_MembersInjector;
import com.dalvino.ui.login.wechat.WechatDialog;
import com.dalvino.ui.login.wechat.WechatDialog_MembersInjector;
import com.dalvino.ui.main.discover.CustomFlagment;
import com.dalvino.ui.main.discover.CustomFlagment_MembersInjector;
import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.discover.DiscoverFlagment_MembersInjector;
import com.dalvino.ui.main.discover.DiscoverPresenter;
import com.dalvino.ui.main.discover.DiscoverPresenterFactory;
import com.dalvino.ui.main.discover.DiscoverPresenter_MembersInjector;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment_MembersInjector;
import com.dalvino.ui.main.fuli.CanteenPresenter;
import com.dalvino.ui.main.fuli.CanteenPresenterFactory;
import com.dalvino.ui.main.fuli.CanteenPresenterMembersInjector;
import com.dalvino.ui.main.search.SearchFlagment;
import com.dalvino.ui.main.search.SearchFlagment_MembersInjector;
import com.dalvino.ui.purchasehistory.HistoryApiModule;
import com.dalvino.ui.purchasehistory.HistoryComponent;
import com.dalvino.ui.purchasehistory.HistoryPresenter;
import com.dalvino.ui.purchasehistory.HistoryRepoModule;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.purchasehistory.dialog.PayQrDialog;
import com.dalvino.ui.purchasehistory.dialog.PayQrDialog_MembersInjector;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivity_MembersInjector;
import com.dalvino.ui.shoppinglist.ShoppingListPresenter;
import com.dalvino.ui.shoppinglist.ShoppingListPresenterFactory;
import com.dalvino.ui.shoppinglist.ShoppingListPresenter_MembersInjector;
import com.dalvino.ui.topic.movietheme.MovieThemeListActivity;
import com.dalvino.ui.topic.movietheme.MovieThemeListActivity_MembersInjector;
import com.dalvino.ui.topic.movietheme.MovieThemePresenter;
import com.dalvino.ui.topic.movietheme.MovieThemePresenterFactory;
import com.dalvino.ui.topic.movietheme.MovieThemePresenter_MembersInjector;
import com.dalvino.ui.vipshop.VipShopActivity;
import com.dalvino.ui.vipshop.VipShopActivity_MembersInjector;
import com.dalvino.ui.vipshop.VipShopPresenter;
import com.dalvino.ui.vipshop.VipShopPresenterFactory;
import com.dalvino.ui.vipshop.VipShopPresenter_MembersInjector;
import com.dalvino.ui.vipshop.dialog.BuyGoodsDialog;
import com.dalvino.ui.vipshop.dialog.BuyGoodsDialog_MembersInjector;
import com.dalvino.ui.vipshop.dialog.BuyGoodsPresenter;
import com.dalvino.ui.vipshop.dialog.BuyGoodsPresenter_Factory;
import com.dalvino.ui.vipshop.dialog.BuyGoodsPresenter_MembersInjector;
import com.dalvino.ui.welfare.WelfareActivity;
import com.dalvino.ui.welfare.WelfareActivityComponent;
import com.dalvino.ui.welfare.WelfareInteractorFactory;
import com.dalvino.ui.welfare.WelfarePresenterFactory;
import com.dalvino.ui.welfare.WelfareViewModel;
import com.dalvino.ui.welfare.card.WelfareApiModule;
import com.dalvino.ui.welfare.card.WelfareCardInjector;
import com.dalvino.ui.welfare.card.WelfareCardModule;
import com.dalvino.ui.welfare.card.WelfareMemberInjector;
import com.dalvino.ui.welfare.card.WelfareRepoModule;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Wires the presenters of the screens from the base dependencies and the holder module.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Built once from the Builder's holder by WeakHolderFactory. It is passed as the second
     * argument to every presenter factory in initialize, so it is the one value that every chain
     * shares.
     */
    private Provider<com.wangjiegulu.a.a.d.a> contextProvider;
    /**
     * Chain for BuyGoodsDialog: four repository providers feed the presenter's members injector,
     * then its factory, then the dialog's injector.
     */
    private MembersInjector<BuyGoodsDialog> vipShopItemComponent;
    private MembersInjector<BuyGoodsPresenter> vipShopItemInjectorProvider;
    private Provider<BuyGoodsPresenter> vipShopItemInjectorFactory;

    /**
     * Despite its name, this holds the CanteenRepository provider. Its only user is the
     * WelfareCardInjector chain.
     */
    private Provider<CanteenRepository> welfareCardProvider;
    /**
     * Chain for BuyVip screens. The single BuyVipPresenterImpl provider below feeds the injectors
     * of BuyVipActivity, BuyVipQrActivity and PayQrDialog.
     */
    private MembersInjector<BuyVipQrActivity> buyVipInjector;
    private MembersInjector<BuyVipActivity> buyVipComponent;
    private Provider<VipApi> adRepositoryProvider;
    private MembersInjector<BuyVipPresenterImpl> buyVipPresenterProvider;
    private Provider<BuyVipPresenterImpl> buyVipInteractorProvider;

    /**
     * Chain for PurchaseHistoryActivity. It starts from HistoryRepository and passes through
     * HistoryApiModule, HistoryRepoModule and HistoryComponent.
     */
    private Provider<HistoryRepository> historyRepositoryProvider;
    private MembersInjector<PayQrDialog> historyInjector;
    private MembersInjector<HistoryPresenter> historyPresenterProvider;
    private Provider<HistoryPresenter> historyPresenterFactory;
    private MembersInjector<PurchaseHistoryActivity> historyComponent;

    /**
     * Chain for WelfareActivity. It starts from OrderRepository.
     */
    private MembersInjector<WelfareViewModel> welfareViewModelProvider;
    private Provider<WelfareViewModel> welfareInteractorFactory;
    private Provider<OrderRepository> welfareApiProvider;
    private MembersInjector<WelfareActivity> welfareComponent;

    /**
     * Chain for WelfareCardInjector. It starts from the CanteenRepository provider held in
     * welfareCardProvider.
     */
    private MembersInjector<WelfareCardInjector> welfareCardInjector;
    private MembersInjector<WelfareMemberInjector> welfareMemberInjectorProvider;
    private Provider<WelfareMemberInjector> welfareMemberInjectorFactory;
    private Provider<UserRepository> apiRepositoryProvider;

    /**
     * Chain for WechatDialog. Its presenter needs UserRepository and LoginRepository2; the
     * LoginRepository provider is used by other chains.
     */
    private Provider<LoginRepository> loginRepositoryProvider;
    private Provider<LoginRepository2> userRepositoryProvider;
    private MembersInjector<QrLoginPresenter> loginPresenterProvider;
    private Provider<QrLoginPresenter> loginPresenterFactory;
    private MembersInjector<WechatDialog> loginInjector;

    /**
     * Fixed to true in the static block, so the constructor never runs its null check on the
     * builder.
     */
    private static final boolean assertionsOff;
    /**
     * Chain for VipShopActivity. Its presenter's members injector takes the LoginRepository,
     * VipApi and UserRepository providers.
     */
    private MembersInjector<VipShopActivity> vipShopActivityComponent;
    private Provider<VipShopPresenter> orderInteractorProvider;
    private MembersInjector<VipShopPresenter> orderRepositoryProvider;

    /**
     * Chain for GoodsInfoActivity. Its repository provider is typed ShoppingRepository, not
     * GoodsRepository.
     */
    private MembersInjector<GoodsInfoActivity> goodsInfoComponent;
    private Provider<GoodsPresenter> goodsPresenterFactory;
    private MembersInjector<GoodsPresenter> goodsPresenterProvider;
    private Provider<ShoppingRepository> goodsRepositoryProvider;

    /**
     * Chain for ShoppingListActivity. Its presenter takes MovieThemeRepository2 and
     * UserRepository.
     */
    private MembersInjector<ShoppingListActivity> shoppingListComponent;
    private Provider<ShoppingListPresenter> shoppingPresenterFactory;
    private MembersInjector<ShoppingListPresenter> shoppingPresenterInjector;
    private Provider<MovieThemeRepository2> shoppingRepositoryProvider;

    /**
     * Discover chain. One DiscoverPresenter factory serves three fragments: SearchFlagment,
     * CustomFlagment and DiscoverFlagment.
     */
    private MembersInjector<SearchFlagment> searchComponent;
    private MembersInjector<CustomFlagment> customComponent;
    private Provider<DiscoverPresenter> discoverPresenterFactory;
    private MembersInjector<DiscoverFlagment> discoverComponent;
    private Provider<DiscoverPresenterProvider> discoverRepositoryProvider;
    private MembersInjector<DiscoverPresenter> discoverPresenterProvider;

    /**
     * Chain for MovieThemeListActivity. It starts from MovieThemeRepository.
     */
    private MembersInjector<MovieThemeListActivity> movieThemeComponent;
    private Provider<MovieThemePresenter> movieThemeMemberFactory;
    private MembersInjector<MovieThemePresenter> movieThemeMemberProvider;
    private Provider<MovieThemeRepository> welfareRepositoryProvider;

    /**
     * Chain for CanteenFlagment. Its repository provider is typed GoodsRepository.
     */
    private MembersInjector<CanteenFlagment> canteenComponent;
    private Provider<CanteenPresenter> canteenPresenterFactory;
    private MembersInjector<CanteenPresenter> canteenPresenterProvider;
    private Provider<GoodsRepository> canteenRepositoryProvider;

    static {
        assertionsOff = true;
    }

    /**
     * Only Builder.builder() calls this, and only after it has checked that both holder and
     * dependencies are set, so initialize can read them without null checks.
     */
    private DaggerAppComponent(Builder builder) {
        if (!assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. Each create call receives the current value of a field, so every
     * provider or injector must be assigned before the step that consumes it. Moving a line above
     * the assignment it reads would pass null into that chain.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Four repository providers are created before the VipShop chain because its members
        // injector and later chains use them.
        this.loginRepositoryProvider = new LoginRepositoryProvider(builder.dependencies);

        this.adRepositoryProvider = new VipApiProvider(builder.dependencies);

        this.apiRepositoryProvider = new UserRepositoryProvider(builder.dependencies);

        this.orderRepositoryProvider =
                VipShopPresenter_MembersInjector.create(
                        loginRepositoryProvider, adRepositoryProvider, apiRepositoryProvider);

        // This must come before the first presenter factory at the next step, since every factory
        // takes it.
        this.contextProvider = WeakHolderFactory.create(builder.holder);

        this.orderInteractorProvider =
                VipShopPresenterFactory.create(orderRepositoryProvider, contextProvider);

        this.vipShopActivityComponent =
                VipShopActivity_MembersInjector.create(orderInteractorProvider);

        // LoginRepository2 is needed first by the login presenter. It is created here rather than
        // with the providers above because nothing earlier uses it.
        this.userRepositoryProvider = new LoginRepository2Provider(builder.dependencies);

        this.loginPresenterProvider =
                QrLoginPresenter_MembersInjector.create(apiRepositoryProvider, userRepositoryProvider);

        this.loginPresenterFactory =
                QrLoginPresenterFactory.create(loginPresenterProvider, contextProvider);

        this.loginInjector = WechatDialog_MembersInjector.create(loginPresenterFactory);

        // This provider is shared by three screen injectors below, so all three resolve
        // BuyVipPresenterImpl through the same factory.
        this.buyVipPresenterProvider =
                BuyVipPresenterImpl_MembersInjector.create(
                        adRepositoryProvider, apiRepositoryProvider, userRepositoryProvider);

        this.buyVipInteractorProvider =
                BuyVipPresenterImpl_Factory.create(buyVipPresenterProvider, contextProvider);

        this.historyInjector =
                PayQrDialog_MembersInjector.create(buyVipInteractorProvider);

        this.buyVipComponent =
                BuyVipActivity_MembersInjector.create(buyVipInteractorProvider);

        // HistoryApiModule and HistoryRepoModule fill the roles that _MembersInjector and Factory
        // classes fill elsewhere. The argument shapes match: a repository provider first, then an
        // injector plus contextProvider.
        this.historyRepositoryProvider = new HistoryRepositoryProvider(builder.dependencies);

        this.historyPresenterProvider = HistoryApiModule.create(historyRepositoryProvider);

        this.historyPresenterFactory =
                HistoryRepoModule.create(historyPresenterProvider, contextProvider);

        this.historyComponent =
                HistoryComponent.create(historyPresenterFactory);

        // BuyVipQrActivity reuses buyVipInteractorProvider, which was built before the history
        // chain.
        this.buyVipInjector =
                BuyVipQrActivityInjector.create(buyVipInteractorProvider);

        this.welfareApiProvider = new OrderRepositoryProvider(builder.dependencies);

        this.welfareViewModelProvider =
                WelfarePresenterFactory.create(welfareApiProvider);

        this.welfareInteractorFactory =
                WelfareInteractorFactory.create(welfareViewModelProvider, contextProvider);

        this.welfareComponent =
                WelfareActivityComponent.create(welfareInteractorFactory);

        // The CanteenRepository provider feeds the welfare card chain, not the canteen fragment.
        // The canteen fragment is fed from GoodsRepository at the end of this method.
        this.welfareCardProvider = new CanteenRepositoryProvider(builder.dependencies);

        this.welfareMemberInjectorProvider =
                WelfareApiModule.create(welfareCardProvider);

        this.welfareMemberInjectorFactory =
                WelfareRepoModule.create(welfareMemberInjectorProvider, contextProvider);

        this.welfareCardInjector =
                WelfareCardModule.create(welfareMemberInjectorFactory);

        // The BuyGoods presenter is the only one here that takes all four of LoginRepository2,
        // LoginRepository, VipApi and UserRepository.
        vipShopItemInjectorProvider = BuyGoodsPresenter_MembersInjector.create(userRepositoryProvider, loginRepositoryProvider, adRepositoryProvider, apiRepositoryProvider);
        vipShopItemInjectorFactory = BuyGoodsPresenter_Factory.create(vipShopItemInjectorProvider, contextProvider);
        vipShopItemComponent = BuyGoodsDialog_MembersInjector.create(vipShopItemInjectorFactory);

        this.welfareRepositoryProvider = new MovieThemeRepositoryProvider(builder.dependencies);

        this.movieThemeMemberProvider =
                MovieThemePresenter_MembersInjector.create(welfareRepositoryProvider);

        this.movieThemeMemberFactory =
                MovieThemePresenterFactory.create(movieThemeMemberProvider, contextProvider);

        this.movieThemeComponent =
                MovieThemeListActivity_MembersInjector.create(movieThemeMemberFactory);

        // DiscoverPresenterProvider is read from BaseDependencies like the repositories, and it
        // feeds the discover presenter's members injector.
        this.discoverRepositoryProvider = new DiscoverPresenterProviderProvider(builder.dependencies);

        this.discoverPresenterProvider =
                DiscoverPresenter_MembersInjector.create(discoverRepositoryProvider);

        this.discoverPresenterFactory =
                DiscoverPresenterFactory.create(discoverPresenterProvider, contextProvider);

        this.discoverComponent =
                DiscoverFlagment_MembersInjector.create(discoverPresenterFactory);

        // CustomFlagment and SearchFlagment reuse discoverPresenterFactory, so all three fragments
        // are injected with presenters from the same factory.
        this.customComponent =
                CustomFlagment_MembersInjector.create(discoverPresenterFactory);

        this.searchComponent =
                SearchFlagment_MembersInjector.create(discoverPresenterFactory);

        // The shopping list presenter gets MovieThemeRepository2 here, plus the UserRepository
        // provider created at the top.
        this.shoppingRepositoryProvider = new MovieThemeRepository2Provider(builder.dependencies);

        this.shoppingPresenterInjector =
                ShoppingListPresenter_MembersInjector.create(shoppingRepositoryProvider, apiRepositoryProvider);

        this.shoppingPresenterFactory =
                ShoppingListPresenterFactory.create(shoppingPresenterInjector, contextProvider);

        this.shoppingListComponent =
                ShoppingListActivity_MembersInjector.create(shoppingPresenterFactory);

        // The goods info presenter is fed by the ShoppingRepository provider.
        this.goodsRepositoryProvider = new ShoppingRepositoryProvider(builder.dependencies);

        this.goodsPresenterProvider =
                GoodsPresenter_MembersInjector.create(goodsRepositoryProvider);

        this.goodsPresenterFactory =
                GoodsPresenter_Factory.create(goodsPresenterProvider, contextProvider);

        this.goodsInfoComponent = GoodsInfoActivityInjector.create(goodsPresenterFactory);

        // The canteen presenter is fed by the GoodsRepository provider. This is the last chain,
        // and nothing later depends on it.
        this.canteenRepositoryProvider = new GoodsRepositoryProvider(builder.dependencies);

        this.canteenPresenterProvider =
                CanteenPresenterMembersInjector.create(canteenRepositoryProvider);

        this.canteenPresenterFactory =
                CanteenPresenterFactory.create(canteenPresenterProvider, contextProvider);

        this.canteenComponent =
                CanteenFlagment_MembersInjector.create(canteenPresenterFactory);
    }

    /**
     * Each inject method delegates to the matching MembersInjector built in initialize. It works
     * only on a component obtained from Builder.builder(), which has already run initialize.
     */
    @Override
    public void inject(VipShopActivity activity) {
        vipShopActivityComponent.injectMembers(activity);
    }

    @Override
    public void inject(WechatDialog appComponent) {
        loginInjector.injectMembers(appComponent);

    }

    @Override
    public void inject(PayQrDialog appComponent) {
        historyInjector.injectMembers(appComponent);
    }

    @Override
    public void inject(BuyVipActivity buyVipActivity) {
        buyVipComponent.injectMembers(buyVipActivity);
    }

    @Override
    public void inject(PurchaseHistoryActivity appComponent) {
        historyComponent.injectMembers(appComponent);
    }

    @Override
    public void inject(BuyVipQrActivity appComponent) {
        buyVipInjector.injectMembers(appComponent);
    }

    @Override
    public void inject(WelfareActivity welfareActivity) {
        welfareComponent.injectMembers(welfareActivity);
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed to reach the injector
     * rather than the argument.
     */
    @Override
    public void inject(WelfareCardInjector welfareCardInjector) {
        this.welfareCardInjector.injectMembers(welfareCardInjector);
    }

    @Override
    public void inject(BuyGoodsDialog vipShopItem) {
        vipShopItemComponent.injectMembers(vipShopItem);
    }

    @Override
    public void inject(MovieThemeListActivity movieThemeListActivity) {
        movieThemeComponent.injectMembers(movieThemeListActivity);
    }


    @Override
    public void inject(DiscoverFlagment discoverFlagment) {
        discoverComponent.injectMembers(discoverFlagment);
    }

    @Override
    public void inject(CustomFlagment customFlagment) {
        customComponent.injectMembers(customFlagment);
    }

    @Override
    public void inject(SearchFlagment searchFlagment) {
        searchComponent.injectMembers(searchFlagment);
    }

    @Override
    public void inject(ShoppingListActivity shoppingListActivity) {
        shoppingListComponent.injectMembers(shoppingListActivity);
    }

    @Override
    public void inject(GoodsInfoActivity goodsInfoActivity) {
        goodsInfoComponent.injectMembers(goodsInfoActivity);
    }

    @Override
    public void inject(CanteenFlagment canteenFlagment) {
        canteenComponent.injectMembers(canteenFlagment);
    }

    /**
     * Every nested provider below follows this pattern. get() calls the matching BaseDependencies
     * method on each call and keeps no cached result.
     */
    private static class LoginRepositoryProvider implements Provider<LoginRepository> {
        private final BaseDependencies component;

        LoginRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public LoginRepository get() {
            return provideLogin();
        }

        public LoginRepository provideLogin() {
            // Preconditions.checkNotNull throws NullPointerException with this message if
            // BaseDependencies returns null, so the failure surfaces when a presenter is provided
            // rather than later.
            return Preconditions.checkNotNull(component.loginRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class VipApiProvider implements Provider<VipApi> {
        private final BaseDependencies component;

        VipApiProvider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public VipApi get() {
            return provideAd();
        }

        public VipApi provideAd() {
            return Preconditions.checkNotNull(component.vipApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class UserRepositoryProvider implements Provider<UserRepository> {
        private final BaseDependencies component;

        UserRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public UserRepository get() {
            return provideApi();
        }

        public UserRepository provideApi() {
            return Preconditions.checkNotNull(component.userRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class LoginRepository2Provider implements Provider<LoginRepository2> {
        private final BaseDependencies component;

        LoginRepository2Provider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public LoginRepository2 get() {
            return provideUser();
        }

        public LoginRepository2 provideUser() {
            return Preconditions.checkNotNull(component.loginRepository2(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Here the constructor follows get(). Member order has no effect, and it behaves the same as
     * the providers above.
     */
    private static class HistoryRepositoryProvider implements Provider<HistoryRepository> {
        private final BaseDependencies component;

        @Override
        public HistoryRepository get() {
            return provideHistory();
        }

        HistoryRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public HistoryRepository provideHistory() {
            return Preconditions.checkNotNull(component.historyRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }


    private static class OrderRepositoryProvider implements Provider<OrderRepository> {
        private final BaseDependencies component;

        @Override
        public OrderRepository get() {
            return provideOrder();
        }

        OrderRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public OrderRepository provideOrder() {
            return Preconditions.checkNotNull(component.orderRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class MovieThemeRepositoryProvider implements Provider<MovieThemeRepository> {
        private final BaseDependencies component;

        @Override
        public MovieThemeRepository get() {
            return provideWelfare();
        }

        MovieThemeRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public MovieThemeRepository provideWelfare() {
            return Preconditions.checkNotNull(component.movieThemeRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class MovieThemeRepository2Provider implements Provider<MovieThemeRepository2> {
        private final BaseDependencies component;

        MovieThemeRepository2Provider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public MovieThemeRepository2 get() {
            return provideMovieTheme();
        }

        public MovieThemeRepository2 provideMovieTheme() {
            return Preconditions.checkNotNull(component.movieThemeRepository2(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * This wraps BaseDependencies.discoverPresenterProvider(), so the type is a Provider of a
     * DiscoverPresenterProvider.
     */
    private static class DiscoverPresenterProviderProvider implements Provider<DiscoverPresenterProvider> {
        private final BaseDependencies component;

        DiscoverPresenterProviderProvider(BaseDependencies component) {
            this.component = component;
        }

        @Override
        public DiscoverPresenterProvider get() {
            return provideDiscover();
        }

        public DiscoverPresenterProvider provideDiscover() {
            return Preconditions.checkNotNull(component.discoverPresenterProvider(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class ShoppingRepositoryProvider implements Provider<ShoppingRepository> {
        private final BaseDependencies component;

        @Override
        public ShoppingRepository get() {
            return provideShopping();
        }

        ShoppingRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public ShoppingRepository provideShopping() {
            return Preconditions.checkNotNull(component.shoppingRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class GoodsRepositoryProvider implements Provider<GoodsRepository> {
        private final BaseDependencies component;

        @Override
        public GoodsRepository get() {
            return provideGoods();
        }

        GoodsRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public GoodsRepository provideGoods() {
            return Preconditions.checkNotNull(component.goodsRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Collects the two required inputs through the inject methods. Calling builder() then
     * validates them and creates the component.
     */
    public static final class Builder {
        private WeakHolder holder;
        private BaseDependencies dependencies;

        private Builder() {
        }

        /**
         * For example, if inject(BaseDependencies) was called but inject(WeakHolder) was not, this
         * throws IllegalStateException naming WeakHolder before any provider is built.
         */
        public AppComponent builder() {
            if (holder == null) {
                throw new IllegalStateException(
                        WeakHolder.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(
                        BaseDependencies.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        /**
         * A null argument throws NullPointerException at once. A second call replaces the earlier
         * holder.
         */
        public Builder inject(WeakHolder weakHolder) {
            this.holder = Preconditions.checkNotNull(weakHolder);
            return this;
        }

        /**
         * This overload sets the dependency source. As with the holder, null is rejected
         * immediately and a repeat call overwrites the earlier value.
         */
        public Builder inject(BaseDependencies dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }
    }

    /**
     * Supplies CanteenRepository to the welfare card chain. Like the others, it checks for null on
     * every get().
     */
    private static class CanteenRepositoryProvider implements Provider<CanteenRepository> {
        private final BaseDependencies component;

        @Override
        public CanteenRepository get() {
            return provideCanteen();
        }

        CanteenRepositoryProvider(BaseDependencies component) {
            this.component = component;
        }

        public CanteenRepository provideCanteen() {
            return Preconditions.checkNotNull(component.canteenRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
