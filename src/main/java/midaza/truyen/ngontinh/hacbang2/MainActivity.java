/*
 * Shows the home screen of a reading app: a navigation drawer, a one-column list of 68 fixed story
 * titles, and exit handling that may show an interstitial ad before ExitActivity opens. onCreate
 * fills settings from string resources and lets a stored exit interval replace one of them. It
 * then starts a worker thread whose only job is to get the database reference; the main-thread
 * handler attaches a value listener to it. Each remote snapshot overwrites the settings that pass
 * their checks and writes all of them into the "appconfig" and "adsconfig" preference files. Two
 * interstitial objects, one per ad library, are built once in onCreate, and a flag string chooses
 * which one loads. intInterstitialFlag records which library loaded last, so the back key and the
 * exit menu item show that one.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setting is a String, numeric ones included, so one set of fields can be filled from
 * resources, replaced from the database and written back to preferences. Text becomes numbers only
 * where onCreate and savingPreferencesAdsFlag call Integer.valueOf.
 */
public class MainActivity extends AppCompatActivity {

    //    Public Variables
    private String ABOUT_GUIDE;
    /**
     * The three about texts start as string resources and are replaced by any non-empty remote
     * text. This activity only stores them in "appconfig" and never shows them.
     */
    private String ABOUT_CONTENT;
    private String ABOUT_CONTACT;
    /**
     * Name of the child under the database root. Every remote lookup in getFirebase starts from
     * dataSnapshot.child(firebaseRoot).
     */
    private String firebaseRoot;

    //    App Status Public Variables
    private String APP_STATUS_FLAG;
    /**
     * The status fields are copied into "appconfig" as they are; no branch in this activity
     * depends on them.
     */
    private String APP_STATUS_NOTICE;
    private String APP_STATUS_SHOW_BUTTON;

    //    ADs ID Public Variables
    private String ADMOB_APP_ID;
    /**
     * Ad unit IDs start from resources, and a remote replacement needs more than 10 characters.
     * The two exit IDs are read only once, when onCreate builds the ad objects.
     */
    private String ADMOB_BANNER_STORY_ID;
    private String ADMOB_INTERSTITIAL_STORY_CHAPTER_ID;
    private String ADMOB_INTERSTITIAL_MAIN_EXIT_ID;
    private String ADMOB_INTERSTITIAL_CHAPTER_ID;
    private String ADMOB_BANNER_CHAPTER_ID;
    private String FAN_BANNER_STORY_ID;
    private String FAN_INTERSTITIAL_STORY_CHAPTER_ID;
    private String FAN_INTERSTITIAL_MAIN_EXIT_ID;
    private String FAN_BANNER_CHAPTER_ID;
    private String FAN_INTERSTITIAL_CHAPTER_ID;

    //    Variables Flag Ads
    private String ADS_FLAG_BANNER_STORY;
    /**
     * The exit flag is one of the strings loadInterstitialAdExit switches on. The INDEX, COUNT and
     * INTERVAL fields must hold text that Integer.valueOf reads, because onCreate and
     * savingPreferencesAdsFlag parse them.
     */
    private String ADS_FLAG_INTERSTITIAL_STORY_CHAPTER;
    private String ADS_FLAG_INTERSTITIAL_MAIN_EXIT;
    private String ADS_FLAG_INTERSTITIAL_CHAPTER;
    private String ADS_FLAG_BANNER_CHAPTER;
    private String ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX;
    /**
     * Set three times in turn: from resources, then from "adsconfig" in
     * restoringPreferencesChapterAdsFlag, then possibly from the database. Only the value held
     * when onCreate builds mainInterval takes effect in this run.
     */
    private String ADS_FLAG_INTERVAL_EXIT;
    private String ADS_FLAG_INTERVAL_STORY;
    private String ADS_FLAG_INTERVAL_CHAPTER;
    private String ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX;
    private String ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT;
    /**
     * Compared with "NONE", ignoring case, on each back press, so a remote change applies from the
     * next press on.
     */
    private String ADS_FLAG_INTERSTITIAL_MAIN_BACK;

    //    Rate App
    private String URI_MORE_APP;
    /**
     * The rate and more-app links are only stored by savingPreferencesAppStatus. The drawer's
     * more-app item reads its own links from resources at click time.
     */
    private String URI_MORE_APP_HTTP;
    private String URI_RATE_APP;
    private String URI_RATE_APP_HTTP;

    //    Variable Firebase
    private Handler handlerFirebase;
    /**
     * Assigned on the worker thread in handleFirebase and read only in code posted to, or running
     * on, the main thread afterwards, so getFirebase finds it already set.
     */
    DatabaseReference databaseReference;
    /**
     * Non-null only after getFirebase has attached it. onDestroy takes that as the sign that
     * databaseReference is set too.
     */
    ValueEventListener valueEventListener;

    //    List Story Titles
    List<String> listTitleStory = new ArrayList<>();

    //    Variables
    private com.google.android.gms.ads.InterstitialAd interstitialAdExit;
    /**
     * Built with the application context and the resource exit ID. The AdMob object uses this
     * activity as its context instead.
     */
    private com.facebook.ads.InterstitialAd fInterstitialAdExit;
    /**
     * Which interstitial showInterstitialAdExit tries: 1 for the AdMob object, 2 for the FAN
     * object. It starts at 1, and each onAdLoaded callback overwrites it, so the library that
     * loaded most recently wins. For example, AdMob loads and sets 1, then a FAN fallback load
     * succeeds and sets 2, so the next exit tries the FAN ad.
     */
    private int intInterstitialFlag = 1;
    /**
     * Shared by every navigation in this class. Each use assigns a fresh Intent before starting
     * it, so extras never carry over from a previous screen.
     */
    Intent intent;
    Bundle bundle;
    /**
     * Filled by restoringPreferencesLastChapter just before the reading toast uses them.
     */
    String strLastChapter;
    String strLastStory;

    //    My Interval Variable
    MyInterval mainInterval;

    //    View
    Toolbar toolbar;
    /**
     * Kept as a field because the drawer item listener closes the drawer after handling an item.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    //    List Story Not Database
    private MyStory[] listMyStory = {
            new MyStory(1, "1. Ác Quỷ Khát Máu", "stories_3_1.db", 4, 1),
            new MyStory(2, "2. Ám Dục", "stories_3_1.db", 4, 2),
            new MyStory(3, "3. Bà Xã Của Tôi Ai Dám Theo Đuổi", "he_1_1.db", 1, 3),
            new MyStory(4, "4. Bà Xã Mạnh Mẽ Của Trùm Xã Hội Đen", "stories_3_1.db", 4, 3),
            new MyStory(5, "5. Bạn Gái Hám Tiền Của Tổng Giám Đốc", "he_1_1.db", 1, 2),
            new MyStory(6, "6. Bang Chủ Biết Yêu", "stories_3_1.db", 4, 5),
            new MyStory(7, "7. Bảo Vệ Tân Hôn 5 Năm", "he_1_1.db", 1, 4),
            new MyStory(8, "8. Bất Chấp Tất Cả", "he_1_1.db", 1, 5),
            new MyStory(9, "9. Bí Mật Của Đại Tiểu Thư", "he_1_1.db", 1, 6),
            new MyStory(10, "10. Bồi Gả Tiểu Nha Hoàn", "he_1_1.db", 1, 7),
            new MyStory(11, "11. Cái Thùng Cơm Sát Vách", "he_1_1.db", 1, 8),
            new MyStory(12, "12. Cám Ơn Định Mệnh Đã Để Anh Được Gặp Em", "he_1_1.db", 1, 9),
            new MyStory(13, "13. Chạy Theo Hạnh Phúc", "stories_3_1.db", 4, 6),
            new MyStory(14, "14. Chị Ơi Anh Yêu Em", "he_1_1.db", 1, 10),
            new MyStory(15, "15. Chỉ Ôn Nhu Mình Em, Hạ Thiên", "he_1_1.db", 1, 11),
            new MyStory(16, "16. Chia Rẽ Uyên Ương Vô Tội, Bỏ Chồng Có Lý", "he_1_1.db", 1, 12),
            new MyStory(17, "17. Chìm Trong Cuộc Yêu", "stories_3_1.db", 4, 7),
            new MyStory(18, "18. Chọc Phải Người Đàn Ông Hồ Ly", "he_1_1.db", 1, 13),
            new MyStory(19, "19. Chồng Khờ Không Nghe Dạy", "he_1_1.db", 1, 14),
            new MyStory(20, "20. Chồng Trước Bạo Ngược Của Dục Nữ", "he_1_1.db", 1, 15),
            new MyStory(21, "21. Chủ Tịch Cực Kỳ Khó Trị", "he_1_1.db", 1, 16),
            new MyStory(22, "22. Chưa Kết Hôn San San", "he_1_1.db", 1, 17),
            new MyStory(23, "23. Chuyến Tàu Tình Yêu Của Trùm Xã Hội Đen", "stories_3_1.db", 4, 8),
            new MyStory(24, "24. Cô Bé Lọ Lem Đá Hoàng Tử", "he_1_1.db", 1, 18),
            new MyStory(25, "25. Cô Bé Lọ Lem Thay Thế", "he_1_1.db", 1, 19),
            new MyStory(26, "26. Cô Cảnh Sát Đáng Yêu", "stories_3_1.db", 4, 9),
            new MyStory(27, "27. Cô Gái Thích Khóc", "he_1_1.db", 1, 20),
            new MyStory(28, "28. Cô Nàng Hợp Đồng", "he_1_1.db", 1, 21),
            new MyStory(29, "29. Cô Nàng Xinh Đẹp Của Giáo Phụ", "he_1_1.db", 1, 22),
            new MyStory(30, "30. Cô Nàng Xinh Đẹp Của Môn Chủ", "he_1_1.db", 1, 23),
            new MyStory(31, "31. Cô Vợ Có Thai Của Tổng Giám Đốc", "he_1_1.db", 1, 24),
            new MyStory(32, "32. Con Đường Đưa Tiễn Đầy Hoa", "he_1_1.db", 1, 25),
            new MyStory(33, "33. Công Tắc Tình Yêu", "stories_3_1.db", 4, 10),
            new MyStory(34, "34. Cưng À, Đừng Vờ Đứng Đắn Nữa", "he_1_1.db", 1, 27),
            new MyStory(35, "35. Cưng Chìu Tình Nhân Trẻ Con", "he_1_1.db", 1, 28),
            new MyStory(36, "36. Cuộc Chiến Với Kẻ Thứ 3", "he_1_1.db", 1, 29),
            new MyStory(37, "37. Đã Cưỡi Là Phải Cưỡi Đến Nơi Đến Chốn", "he_1_1.db", 1, 30),
            new MyStory(38, "38. Dạ Ngưng Tịch", "stories_2_2.db", 3, 17),
            new MyStory(39, "39. Đá Quý Không Nói Dối", "he_1_1.db", 1, 31),
            new MyStory(40, "40. Đáng Tiếc Không Phải Anh", "stories_2_2.db", 3, 21),
            new MyStory(41, "41. Đạo Tình", "stories_3_1.db", 4, 11),
            new MyStory(42, "42. Không Thể Không Yêu", "stories_2_2.db", 3, 25),
            new MyStory(43, "43. Không Thịt Không Vui", "stories_2_2.db", 3, 26),
            new MyStory(44, "44. Mẹ Đừng Đùa Với Lửa", "stories_3_3.db", 5, 19),
            new MyStory(45, "45. Mẹ Mạnh Mẽ Đấu Với Cha", "stories_3_3.db", 5, 20),
            new MyStory(46, "46. Mẹ, Đừng Đùa Với Lửa", "stories_2_2.db", 3, 28),
            new MyStory(47, "47. Mị Hoặc Vô Hình", "stories_3_3.db", 5, 21),
            new MyStory(48, "48. Một Đêm Mê Loạn Đại Ca Xã Hội Đen Đừng Tới Đây", "stories_3_3.db", 5, 22),
            new MyStory(49, "49. Một Đời Một Kiếp (Trọn Đời Trọn Kiếp)", "stories_2_2.db", 3, 27),
            new MyStory(50, "50. Năm Mươi Thước Thâm Lam", "stories_3_3.db", 5, 24),
            new MyStory(51, "51. Nằm Vùng Là Một Kĩ Thuật", "stories_3_3.db", 5, 25),
            new MyStory(52, "52. Nếu Không Là Tình Yêu", "stories_3_3.db", 5, 26),
            new MyStory(53, "53. Nghịch Thế", "stories_3_3.db", 5, 28),
            new MyStory(54, "54. Ngủ Cùng Sói", "stories_2_2.db", 3, 30),
            new MyStory(55, "55. Người Yêu Của Tổng Giám Đốc Xã Hội Đen", "stories_2_2.db", 3, 37),
            new MyStory(56, "56. Nhất Định Yêu Ngươi", "stories_2_2.db", 3, 32),
            new MyStory(57, "57. Niếp Môn", "stories_2_2.db", 3, 38),
            new MyStory(58, "58. Nở Rộ", "stories_3_3.db", 5, 29),
            new MyStory(59, "59. Nụ Hôn Của Sói", "stories_2_2.db", 3, 31),
            new MyStory(60, "60. Nữ Trinh Thám Và Sát Thủ", "stories_3_3.db", 5, 30),
            new MyStory(61, "61. Nữ Vương Hắc Đạo: Anh Bạn Đừng Chọc Tôi", "stories_2_2.db", 3, 39),
            new MyStory(62, "62. Ôm Ấp Yêu Thương", "stories_2_2.db", 3, 41),
            new MyStory(63, "63. Ông Xã Của Tôi Là Xã Hội Đen", "stories_2_2.db", 3, 40),
            new MyStory(64, "64. Quan Hệ Nguy Hiểm", "stories_3_3.db", 5, 31),
            new MyStory(65, "65. Sắc Đẹp Khó Cưỡng", "stories_1_2.db", 2, 44),
            new MyStory(66, "66. Thiên Thần Bóng Tối", "stories_1_2.db", 2, 49),
            new MyStory(67, "67. Thú Nhân Chi Long Trạch", "stories_1_2.db", 2, 50),
            new MyStory(68, "68. Truy Nã Vị Hôn Thê", "stories_1_2.db", 2, 56)
    };


    /**
     * The order of steps matters. initPublicVar must run before MyInterval and the ad objects read
     * its fields. loadStoryListNotDB must fill the title list before initView hands that list to
     * the adapter. Both ad objects must exist before loadInterstitialAdExit calls their load
     * methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Resource values and the stored exit interval are in place from here on; remote values
        // can only arrive after onCreate returns.
        initPublicVar();

        // Integer.valueOf throws NumberFormatException unless the stored or resource exit interval
        // is whole-number text. For example, "30" becomes 30, but "30s" would end onCreate with an
        // exception.
        mainInterval = new MyInterval(getApplicationContext(), Integer.valueOf(ADS_FLAG_INTERVAL_EXIT), "adsconfig", "SAVE_TIME_EXIT");

        // Created on the main thread, so runnables posted to it from the worker thread in
        // handleFirebase run on the main looper. It must exist before handleFirebase starts that
        // thread.
        handlerFirebase = new Handler();
        handleFirebase();

        toolbar = findViewById(R.id.toolbarMain);
        // Removes the gap the toolbar leaves between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);

        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Binds the toolbar's navigation icon to the drawer. syncState then sets the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        // findViewById returns null when the layout has no nav_view; in that case the drawer items
        // get no listener.
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Fills listTitleStory in listMyStory order, which is what lets goStory use an adapter
        // position as an array index.
        loadStoryListNotDB();

        initView();

        // Both objects and their listeners must exist before any load, because each listener's
        // fallback calls the other library's load method, which uses that object directly.
        setupAdmobInterstitialExit();

        setupFANInterstitialAdExit();

        // Uses the resource exit flag: the listener is only attached after onCreate returns, so no
        // remote snapshot can have replaced the flag yet.
        loadInterstitialAdExit(ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
    }


    /**
     * Fills every setting field from string resources, except the two rate links, which are built
     * from getPackageName(). getFirebase may later overwrite any of these fields.
     */
    private void initPublicVar() {
        //Get Global Variable
        firebaseRoot = getString(R.string.firebase_root);
        APP_STATUS_FLAG = getString(R.string.txt_app_status);
        APP_STATUS_NOTICE = getString(R.string.txt_discontinued);
        APP_STATUS_SHOW_BUTTON = getString(R.string.txt_show_button);
        ABOUT_GUIDE = getString(R.string.v_aboutGuide);
        ABOUT_CONTENT = getString(R.string.v_aboutContent);
        ABOUT_CONTACT = getString(R.string.v_aboutContact);
        ADMOB_APP_ID = getString(R.string.admob_app);
        ADS_FLAG_INTERSTITIAL_MAIN_EXIT = getString(R.string.txt_flag_interstitial_main_exit);
        ADS_FLAG_INTERSTITIAL_MAIN_BACK = getString(R.string.txt_flag_interstitial_main_back);
        ADMOB_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.admob_interstitial_main_exit);
        FAN_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.fan_interstitial_main_exit);
        ADMOB_BANNER_STORY_ID = getString(R.string.admob_banner_story);
        FAN_BANNER_STORY_ID = getString(R.string.fan_banner_story);
        ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.admob_interstitial_story_chapter);
        FAN_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.fan_interstitial_story_chapter);
        ADS_FLAG_BANNER_STORY = getString(R.string.txt_flag_banner_story);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = getString(R.string.txt_flag_interstitial_story_chapter);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_story_chapter_index);
        ADMOB_INTERSTITIAL_CHAPTER_ID = getString(R.string.admob_interstitial_chapter);
        FAN_INTERSTITIAL_CHAPTER_ID = getString(R.string.fan_interstitial_chapter);
        ADMOB_BANNER_CHAPTER_ID = getString(R.string.admob_banner_chapter);
        FAN_BANNER_CHAPTER_ID = getString(R.string.fan_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER = getString(R.string.txt_flag_interstitial_chapter);
        ADS_FLAG_BANNER_CHAPTER = getString(R.string.txt_flag_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_chapter_index);
        ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = getString(R.string.txt_flag_interstitial_chapter_count);
        URI_MORE_APP = getString(R.string.link_more_app);
        URI_MORE_APP_HTTP = getString(R.string.link_more_app_http);
        // The market: form opens the store app, and the https form is its browser counterpart.
        // This class stores both and never opens them.
        URI_RATE_APP = "market://details?id=" + getPackageName();
        URI_RATE_APP_HTTP = "https://play.google.com/store/apps/details?id=" + getPackageName();
        ADS_FLAG_INTERVAL_EXIT = getString(R.string.txt_flag_interval_exit);
        ADS_FLAG_INTERVAL_STORY = getString(R.string.txt_flag_interval_story);
        ADS_FLAG_INTERVAL_CHAPTER = getString(R.string.txt_flag_interval_chapter);

        //Lấy Preferences ADS FLAG cho ADS Interval Exit
        restoringPreferencesChapterAdsFlag();

    }

    //    Getting Preferences for ADS Interval Exit
    public void restoringPreferencesChapterAdsFlag(){
        // Runs last in initPublicVar, so a stored exit interval replaces the resource one. The
        // resource value is also the default when nothing has been saved yet. getString matches
        // the putString that savingPreferencesAdsFlag uses for this key.
        SharedPreferences pre = getSharedPreferences("adsconfig", MODE_PRIVATE);
        ADS_FLAG_INTERVAL_EXIT =  pre.getString("SAVE_ADS_FLAG_INTERVAL_EXIT", getString(R.string.txt_flag_interval_exit));
    }

    //MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    /**
     * Back never calls super, so this activity is not finished here. It either opens ExitActivity
     * directly, or shows an exit interstitial whose close or dismiss callback opens it. "NONE", in
     * any letter case, skips the ad; otherwise an ad is tried only when
     * mainInterval.compareAdsTime() returns true.
     */
    @Override
    public void onBackPressed() {
//       Override Press Back Button Show Interstital Ads And Exit

        if (ADS_FLAG_INTERSTITIAL_MAIN_BACK.equalsIgnoreCase("NONE")) {
            goExitActivity();
        } else {
            // When this returns false, ExitActivity opens at once with no ad.
            if (mainInterval.compareAdsTime()) {
                showInterstitialAdExit(intInterstitialFlag);
            } else {
                goExitActivity();
            }
        }
    }

    /**
     * Starts ExitActivity on top of this screen without finishing it. The ad callbacks and both
     * show methods all end here.
     */
    public void goExitActivity(){
        //        Gọi activity ExitActivity
        intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
    }


    /**
     * The exit item uses the same interval check as the back key, but it does not read
     * ADS_FLAG_INTERSTITIAL_MAIN_BACK, so "NONE" does not skip the ad here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case R.id.caidat:
                //        Gọi activity SettingActivity
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.thoat:
                if (mainInterval.compareAdsTime()) {
                    showInterstitialAdExit(intInterstitialFlag);
                } else {
                    goExitActivity();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens StoryActivity for the story at a list position. Positions match listMyStory indices
     * because loadStoryListNotDB adds titles in array order. A negative position opens the first
     * story; for example, -1 is read as 0.
     */
    private void goStory(int position) {

        if (position < 0) {
            position = 0;
        }

        bundle = new Bundle();
        // Five values travel under fixed keys, three ints and two strings. StoryActivity must read
        // them with the same names and the matching getter types.
        bundle.putInt("bundle_main_to_story_storyid", listMyStory[position].getIntID());
        bundle.putString("bundle_main_to_story_storydb", listMyStory[position].getStrContent());
        bundle.putString("bundle_main_to_story_storytitle", listMyStory[position].getStrTitle());
        bundle.putInt("bundle_main_to_story_fileid", listMyStory[position].getIntDBFileID());
        bundle.putInt("bundle_main_to_story_storyid_indb", listMyStory[position].getIntStoryID());

        //        Gọi activity StoryActivity
        intent = new Intent(getApplicationContext(), StoryActivity.class);
        // The values are nested in one Bundle extra, so the receiver gets them through
        // getBundleExtra("storyPackage").
        intent.putExtra("storyPackage", bundle);
        startActivity(intent);

    }

    /**
     * Appends rather than replaces, so each call adds all 68 titles again. onCreate calls it once,
     * before initView, so the adapter's list and listMyStory share indices.
     */
    public void loadStoryListNotDB() {
        for (int i = 0; i < listMyStory.length; i++) {
            listTitleStory.add(listMyStory[i].getStrTitle());
        }
    }


    /**
     * Reads both titles from "appconfig". The chapter defaults to empty, which the reading toast
     * treats as no chapter; the story defaults to the title of the first listMyStory entry.
     */
    public void restoringPreferencesLastChapter(){
        SharedPreferences pre = getSharedPreferences("appconfig", MODE_PRIVATE);
        strLastChapter =  pre.getString("TITLE_LAST_CHAPTER", "");
        strLastStory =  pre.getString("TITLE_LAST_STORY", listMyStory[0].getStrTitle());
    }

    /**
     * Builds the story list. The adapter keeps a reference to listTitleStory rather than a copy,
     * so the list must already be filled when this runs.
     */
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // The vertical decoration draws a line between rows using the app's divider_recycler
        // drawable in place of the default.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider_recycler));
        recyclerView.addItemDecoration(itemDecoration);

        // The activity, not the application context: only its theme holds selectableItemBackground.
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(this, listTitleStory));
    }

    /**
     * Every handled item closes the start drawer afterwards, except nav_exit, which only calls
     * closeDrawers and returns early; nav_exit opens nothing and does not leave the app.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Handle navigation view item clicks here.
                        int id = menuItem.getItemId();

                        // Tries the link_more_app link first. If no installed app handles it,
                        // startActivity throws ActivityNotFoundException and the http form opens
                        // instead.
                        if (id == R.id.nav_moreApp) {
                            String uriMoreApp = getString(R.string.link_more_app);
                            String uriMoreAppHTTP = getString(R.string.link_more_app_http);
                            Uri uri = Uri.parse(uriMoreApp);
                            Intent moreApp = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(moreApp);
                            } catch (ActivityNotFoundException e) {
                                moreApp = new Intent(Intent.ACTION_VIEW, Uri.parse(uriMoreAppHTTP));
                                startActivity(moreApp);
                            }
                        } else if (id == R.id.nav_about) {
//                        Gọi activity AboutActivity
                            intent = new Intent(getApplicationContext(), AboutActivity.class);
                            startActivity(intent);
                        } else if (id == R.id.nav_reading) {
                            //Lấy Titel Chapter đang đọc
                            restoringPreferencesLastChapter();
                            // An empty stored chapter title drops the chapter part, so the toast
                            // shows only the story title after the prefix.
                            if (strLastChapter.length() > 0) {
                                Toast.makeText(getApplicationContext(), "Đang đọc: " + strLastStory + " - " + strLastChapter, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Đang đọc: " + strLastStory, Toast.LENGTH_LONG).show();
                            }

                        } else if (id == R.id.nav_setting) {
                            //        Gọi activity SettingActivity
                            intent = new Intent(getApplicationContext(), SettingActivity.class);
                            startActivity(intent);

                        } else if (id == R.id.nav_exit) {
                            drawerLayout.closeDrawers();
                            return true;

                        } else if (id == R.id.nav_shareFacebook) {

                            // The shared text is this package's store page link.
                            String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            Intent shareFacebook = new Intent(Intent.ACTION_SEND);
                            shareFacebook.setType("text/plain");
                            shareFacebook.putExtra(Intent.EXTRA_TEXT, link);
                            PackageManager pm = getPackageManager();
                            // Lists every activity that accepts a plain-text ACTION_SEND, then
                            // pins the intent to the first one whose lower-cased package name
                            // starts with the packageFacebook string.
                            List<ResolveInfo> activityList = pm.queryIntentActivities(shareFacebook, 0);
                            boolean found = false;
                            for (final ResolveInfo app : activityList) {
                                if ((app.activityInfo.packageName).toLowerCase().startsWith(getString(R.string.packageFacebook))) {
                                    shareFacebook.setPackage(app.activityInfo.packageName);
                                    found = true;
                                    break;
                                }
                            }
                            // With no match, a view intent opens the urlShareFacebook string with
                            // the store link appended to it.
                            if (found == false) {
                                String shareFacebookUrl = getString(R.string.urlShareFacebook) + link;
                                shareFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(shareFacebookUrl));
                            }
                            startActivity(shareFacebook);

                        } else if (id == R.id.nav_send) {
                            String messagerURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messagerURL);
                            sendIntent.setType("text/plain");
                            // No package is set, so the system resolves the target among the apps
                            // that accept plain text, and may ask the user to choose.
                            startActivity(sendIntent);
                        }

                        // Close the navigation drawer when an item is selected.
                        drawerLayout.closeDrawer(GravityCompat.START);
                        // Returning true marks the tapped item as selected in the navigation view.
                        return true;
                    }
                }
        );
    }

    /**
     * Both ad listeners are cleared first, so a late ad callback cannot reload an ad or start
     * ExitActivity from this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAdExit != null) {
            interstitialAdExit.setAdListener(null);
        }
        if (fInterstitialAdExit != null) {
            fInterstitialAdExit.setAdListener(null);
        }
        // The database listener would otherwise keep this activity and rewrite the preferences on
        // every later change.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so a row click can call the activity's goStory directly.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {
        /**
         * A reused scratch holder for the theme lookup in the constructor; only its resourceId is
         * kept.
         */
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<String> mValues;
        private List<Integer> mListImage;
        private Context mContext;

        /**
         * index is rewritten on every bind, and the click listener reads it at click time, so a
         * recycled row opens the story it currently shows rather than the one it was first bound
         * to.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public int index;
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.profile_image);
                mTextView = view.findViewById(R.id.txtItemNodeStory);
            }

        }

        /**
         * Resolves selectableItemBackground against the given context's theme once. Every row
         * inflated later gets that resource as its background in onCreateViewHolder.
         */
        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            mValues = items;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row's layout params are built for it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_node_story, parent, false);
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        /**
         * A new listener is set on each bind, and it reads holder.index rather than capturing the
         * position parameter.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // mValues is listTitleStory itself, so row text follows listMyStory order.
            holder.mTextView.setText(mValues.get(position));
            holder.index = position;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goStory(holder.index);
                }
            });
            // Every row loads the same launcher icon through Glide, scaled with fitCenter into the
            // row's image view.
            Glide.with(holder.mImageView.getContext()).load(R.mipmap.ic_launcher).fitCenter().into(holder.mImageView);
        }

        @Override
        public int getItemCount() {
            // Sized from the shared title list, which holds 68 titles after loadStoryListNotDB has
            // run once.
            return mValues.size();
        }
    }


    //    Handler Firebase
    private void handleFirebase() {
        // Only FirebaseDatabase.getInstance().getReference() runs on the worker thread. The
        // reference is handed to the main thread through handlerFirebase, where getFirebase
        // attaches the listener.
        new Thread() {
            @Override
            public void run() {
                databaseReference = FirebaseDatabase.getInstance().getReference();
                // Posting keeps addValueEventListener, and every field write and preference write
                // that follows from it, on the main thread, where the database callbacks also run.
                handlerFirebase.post(new Runnable() {
                    @Override
                    public void run() {
                        getFirebase();
                    }
                });
            }
        }.start();
    }

    /**
     * Reads each remote key under firebaseRoot and replaces its field only when the value passes a
     * check. Status, flag and about texts must be non-empty, ad IDs and links must be longer than
     * 10 characters, and INDEX, COUNT and INTERVAL values must pass isInteger. A missing or
     * rejected key keeps the previous value, which is then saved again with the rest.
     */
    private void getFirebase() {
        // addValueEventListener fires once with the current data and again on every later change
        // under the root. Each call re-reads every field and rewrites both preference files, until
        // onDestroy removes the listener.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
//                Lấy Duy Trì Ứng Dụng
                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString().length() > 0) {
                        APP_STATUS_FLAG = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString();
                    }
                }
//                Lấy Thông Báo Ngừng Phát Triển
                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString().length() > 0) {
                        APP_STATUS_NOTICE = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString();
                    }
                }
//                Lấy Show Button
                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString().length() > 0) {
                        APP_STATUS_SHOW_BUTTON = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString();
                    }
                }

//                Lấy ID ADS Admob AppID
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue() != null) {
                    // The length must exceed 10, so an ID of exactly 10 characters is ignored and
                    // one of 11 is taken.
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString().length() > 10) {
                        ADMOB_APP_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString();
                    }
                }

//                Lấy FLAG ADS BANNER STORY
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString().length() > 0) {
                        ADS_FLAG_BANNER_STORY = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERSTITIAL EXIT
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 0) {
                        // The ad listeners read this field when they fire, so a new value changes
                        // which fallback a failed load triggers. The first load in onCreate has
                        // already used the resource flag.
                        ADS_FLAG_INTERSTITIAL_MAIN_EXIT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                    }
                }

//            Lấy INTERSTITIAL MAIN BACK
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString().length() > 0) {
                        // Takes effect on the next back press, which reads this field directly.
                        ADS_FLAG_INTERSTITIAL_MAIN_BACK = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERSTITIAL
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 0) {
                        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERSTITIAL STORY CHAPTER Index
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue() != null) {
                    // Only whole-number text is kept, so savingPreferencesAdsFlag can parse it.
                    // For example, "3" is kept, while "3.5" or "three" leaves the old value in
                    // place.
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString())) {
                        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERSTITIAL CHAPTER
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 0) {
                        ADS_FLAG_INTERSTITIAL_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString();
                    }
                }

//              Lấy FLAG ADS BANNER CHAPTER
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString().length() > 0) {
                        ADS_FLAG_BANNER_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERVAL EXIT
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue() != null) {
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString())) {
                        // Updates the field and the stored string, but mainInterval was already
                        // built in onCreate. The new exit interval applies only once
                        // restoringPreferencesChapterAdsFlag reads it in a later onCreate.
                        ADS_FLAG_INTERVAL_EXIT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERVAL STORY
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue() != null) {
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString())) {
                        ADS_FLAG_INTERVAL_STORY = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString();
                    }
                }

//                Lấy FLAG ADS INTERVAL CHAPTER
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue() != null) {
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString())) {
                        ADS_FLAG_INTERVAL_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString();
                    }
                }

//                ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue() != null) {
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString())) {
                        ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString();
                    }
                }

//        ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue() != null) {
                    if (isInteger(dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString())) {
                        ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString();
                    }
                }

//                Lấy ID ADS Admob Interstitial Story Chapter
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10) {
                        ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                    }
                }

//                Lấy ID ADS FAN Interstitial Story Chapter
                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10) {
                        FAN_INTERSTITIAL_STORY_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                    }
                }

//                Lấy ID ADS Admob Banner STORY
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString().length() > 10) {
                        ADMOB_BANNER_STORY_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString();
                    }
                }

//                Lấy ID ADS FAN Banner STORY
                if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString().length() > 10) {
                        FAN_BANNER_STORY_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString();
                    }
                }

//                Lấy ID Admob ADS INTERSTITIAL Main > Exit
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10) {
                        // The exit ad objects keep the ID they were built with; assigning the
                        // field here does not change them.
                        ADMOB_INTERSTITIAL_MAIN_EXIT_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                    }
                }

//                Lấy ID FAN ADS INTERSTITIAL Main > Exit
                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10) {
                        FAN_INTERSTITIAL_MAIN_EXIT_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                    }
                }

//                Lấy URI More Apps
                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString().length() > 10) {
                        // Links must also exceed 10 characters. savingPreferencesAppStatus writes
                        // them into "appconfig" below.
                        URI_MORE_APP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString();
                    }
                }

//                Lấy URI HTTP More Apps
                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString().length() > 10) {
                        URI_MORE_APP_HTTP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString();
                    }
                }

//                Lấy URI Rating Apps
                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString().length() > 10) {
                        URI_RATE_APP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString();

                    }
                }

//                Lấy URI HTTP Rating Apps
                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString().length() > 10) {
                        URI_RATE_APP_HTTP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString();

                    }
                }

//                Lấy ID ADS Admob Interstitial Chapter
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10) {
                        ADMOB_INTERSTITIAL_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString();
                    }
                }

//                Lấy ID ADS FAN Interstitial Chapter
                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10) {
                        FAN_INTERSTITIAL_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString();
                    }
                }

//                Lấy ID ADS Admob Banner Chapter
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString().length() > 10) {
                        ADMOB_BANNER_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString();
                    }
                }

//                Lấy ID ADS FAN Banner Chapter
                if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString().length() > 10) {
                        FAN_BANNER_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString();
                    }
                }

//                Lấy About Guide
                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString().length() > 0) {
                        // About texts only need to be non-empty to replace the current value.
                        ABOUT_GUIDE = dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString();
                    }
                }

//                Lấy About Content
                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString().length() > 0) {
                        ABOUT_CONTENT = dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString();
                    }
                }

//                Lấy About Contact
                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue() != null) {
                    if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString().length() > 0) {
                        ABOUT_CONTACT = dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString();
                    }
                }

                //Lưu About App to Preferences
                savingPreferencesAboutApp(ABOUT_GUIDE, ABOUT_CONTENT, ABOUT_CONTACT);

                //Lưu Trạng Thái App
                savingPreferencesAppStatus(APP_STATUS_FLAG, APP_STATUS_NOTICE, APP_STATUS_SHOW_BUTTON, URI_RATE_APP, URI_RATE_APP_HTTP, URI_MORE_APP, URI_MORE_APP_HTTP);

                //Lưu Chapter Ads Flag to Preferences
                savingPreferencesAdsFlag(ADS_FLAG_BANNER_STORY, ADS_FLAG_INTERSTITIAL_CHAPTER, ADS_FLAG_BANNER_CHAPTER, ADS_FLAG_INTERSTITIAL_MAIN_EXIT, ADS_FLAG_INTERSTITIAL_MAIN_BACK, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT, ADS_FLAG_INTERVAL_EXIT, ADS_FLAG_INTERVAL_STORY, ADS_FLAG_INTERVAL_CHAPTER);

                //Lưu ID Chapter Ads Info to Preferences
                savingPreferencesAdsID(ADMOB_APP_ID, ADMOB_BANNER_STORY_ID, FAN_BANNER_STORY_ID, ADMOB_INTERSTITIAL_STORY_CHAPTER_ID, FAN_INTERSTITIAL_STORY_CHAPTER_ID, ADMOB_INTERSTITIAL_CHAPTER_ID, FAN_INTERSTITIAL_CHAPTER_ID, ADMOB_BANNER_CHAPTER_ID, FAN_BANNER_CHAPTER_ID);

                // All four save calls run on every snapshot, even when nothing changed. Each ends
                // in a synchronous commit on the main thread before this log line.
                Log.v("", "BUGS: INFO-010: Firebase onDataChange ");
            }

            // A cancelled listener only logs. The fields keep their last values and nothing is
            // saved.
            @Override
            public void onCancelled(DatabaseError error) {
                Log.v("", "BUGS: ERROR-010: Lỗi Firebase onCancelled: " + error.getMessage() + " - " + error.getCode());
            }
        };
        // Attached to the database root rather than to firebaseRoot, so a change anywhere in the
        // database triggers onDataChange.
        databaseReference.addValueEventListener(valueEventListener);
    }

    //    True when Integer.valueOf reads the text; other remote text keeps the current value
    private static boolean isInteger(String text) {
        // Integer.valueOf accepts an optional leading sign, so "-5" and "+5" pass. " 5", "5.0" and
        // "2147483648", which is past Integer.MAX_VALUE, all fail.
        try {
            Integer.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //    Saving Preferences for About APP
    public void savingPreferencesAboutApp(String guide, String content, String contact) {
        // Writes to "appconfig". commit blocks until the write finishes, and its boolean result is
        // not checked.
        SharedPreferences pre = getSharedPreferences("appconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("SAVE_ABOUT_GUIDE", guide);
        editor.putString("SAVE_ABOUT_CONTENT", content);
        editor.putString("SAVE_ABOUT_CONTACT", contact);
        editor.commit();
    }

    //    Saving Preferences for Firebase APP Status
    public void savingPreferencesAppStatus(String appStatusFlag, String appstatusNotice, String appStatusShowButton, String app_updateApp, String app_updateAppHTTP, String app_moreApp, String app_moreAppHTTP) {
        // Parameter names differ from the fields they receive. For example, app_updateApp receives
        // URI_RATE_APP and is stored under SAVE_URI_RATE_APP.
        SharedPreferences pre = getSharedPreferences("appconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("APP_STATUS_FLAG", appStatusFlag);
        editor.putString("APP_STATUS_NOTICE", appstatusNotice);
        editor.putString("APP_STATUS_SHOW_BUTTON", appStatusShowButton);
        editor.putString("SAVE_URI_RATE_APP", app_updateApp);
        editor.putString("SAVE_URI_RATE_APP_HTTP", app_updateAppHTTP);
        editor.putString("SAVE_URI_MORE_APP", app_moreApp);
        editor.putString("SAVE_URI_MORE_APP_HTTP", app_moreAppHTTP);
        editor.commit();
    }

    //    Saving Preferences for ADS Info
    public void savingPreferencesAdsFlag(String bannerStory, String interstitialChapter, String bannerChapter, String interstitialMain, String interstitialBack, String interstitialStory, String interstitalStoryIndex, String interstialChapIndex, String interstitialChapterCount, String interval_exit, String interval_story, String interval_chapter) {
        // Twelve String parameters are matched by position. The caller in getFirebase must keep
        // this order, because swapping two of them still compiles.
        SharedPreferences pre = getSharedPreferences("adsconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("SAVE_ADS_FLAG_BANNER_STORY", bannerStory);
        editor.putString("SAVE_ADS_FLAG_BANNER_CHAPTER", bannerChapter);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER", interstitialChapter);
        // The main-exit flag is stored under SAVE_ADS_FLAG_INTERSTITIAL_EXIT, not under a key
        // containing MAIN_EXIT.
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_EXIT", interstitialMain);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_MAIN_BACK", interstitialBack);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER", interstitialStory);
        // These three values and the story and chapter intervals below are stored with putInt,
        // while INTERVAL_EXIT is stored as a string. Readers must use the matching getter, or
        // SharedPreferences throws ClassCastException. getFirebase keeps only whole numbers for
        // these six, so Integer.valueOf reads each of them.
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX", Integer.valueOf(interstitalStoryIndex));
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX", Integer.valueOf(interstialChapIndex));
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT", Integer.valueOf(interstitialChapterCount));
        // Stored with putString, so restoringPreferencesChapterAdsFlag can read it back with
        // getString.
        editor.putString("SAVE_ADS_FLAG_INTERVAL_EXIT", interval_exit);
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_STORY", Integer.valueOf(interval_story));
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_CHAPTER", Integer.valueOf(interval_chapter));
        editor.commit();
    }

    //    Saving Preferences for ADS ID
    public void savingPreferencesAdsID(String admob_app, String admob_banner_story, String fan_banner_story, String admob_interstitial_story, String fan_interstitial_story, String admob_interstitial_chapter, String fan_interstitial_chapter, String admob_banner_chapter, String fan_banner_chapter) {
        // All nine IDs go to "adsconfig" as strings, under keys prefixed with SAVE_.
        SharedPreferences pre = getSharedPreferences("adsconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("SAVE_ADMOB_APP_ID", admob_app);
        editor.putString("SAVE_ADMOB_BANNER_STORY_ID", admob_banner_story);
        editor.putString("SAVE_FAN_BANNER_STORY_ID", fan_banner_story);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_STORY_CHAPTER_ID", admob_interstitial_story);
        editor.putString("SAVE_FAN_INTERSTITIAL_STORY_CHAPTER_ID", fan_interstitial_story);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_CHAPTER_ID", admob_interstitial_chapter);
        editor.putString("SAVE_FAN_INTERSTITIAL_CHAPTER_ID", fan_interstitial_chapter);
        editor.putString("SAVE_ADMOB_BANNER_CHAPTER_ID", admob_banner_chapter);
        editor.putString("SAVE_FAN_BANNER_CHAPTER_ID", fan_banner_chapter);
        editor.commit();
    }

    //    Setup Admob Interstitial ADS
    private void setupAdmobInterstitialExit() {
        // The AdMob interstitial takes this activity as its context and gets its unit ID once,
        // here.
        interstitialAdExit = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdExit.setAdUnitId(ADMOB_INTERSTITIAL_MAIN_EXIT_ID);
        interstitialAdExit.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad before leaving, so a later exit can find one loaded.
                // loadAdmobInterstitialExit skips the request if one is already loading or loaded.
                loadAdmobInterstitialExit();
                goExitActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + i);
                // Falls back to the FAN object only when the current exit flag is "12" or "212";
                // any other flag starts no further load.
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("12") || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("212")) {
                    loadFANInterstitialAdExit();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Records the ad time through mainInterval when the ad opens, not when it loads or
                // closes.
                mainInterval.savingPreferencesAdsTime();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Makes the next exit show the AdMob ad.
                intInterstitialFlag = 1;
            }
        });
    }

    //    Load Admob Interstitial ADS
    private void loadAdmobInterstitialExit() {
        // Prevents a second request while one is pending or while a loaded ad is still waiting to
        // be shown.
        if (!interstitialAdExit.isLoading() && !interstitialAdExit.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            interstitialAdExit.loadAd(adRequest);
        }
    }

    //    Show Admob Interstitial ADS
    private void showAdmobInterstitialExit() {
        // With no loaded ad, the user goes straight to ExitActivity instead of waiting for one.
        if (interstitialAdExit != null && interstitialAdExit.isLoaded()) {
            interstitialAdExit.show();
        } else {
            goExitActivity();
        }
    }

    //    Setup FAN Interstitial ADS
    private void setupFANInterstitialAdExit() {
        // The unit ID is fixed when the object is built, so a later remote value in
        // FAN_INTERSTITIAL_MAIN_EXIT_ID does not reach this object.
        fInterstitialAdExit = new com.facebook.ads.InterstitialAd(getApplicationContext(), FAN_INTERSTITIAL_MAIN_EXIT_ID);
        fInterstitialAdExit.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Records the ad time when the ad is displayed, as onAdOpened does on the AdMob
                // side.
                mainInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts the next load before leaving. loadFANInterstitialAdExit skips the request
                // if an ad is still loaded.
                loadFANInterstitialAdExit();
                goExitActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + adError);
                // Falls back to AdMob only for the flags "21" and "121".
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("21") || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("121")) {
                    loadAdmobInterstitialExit();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                // Makes the next exit show the FAN ad.
                intInterstitialFlag = 2;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.v("", "BUGS: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");

            }
        });
    }

    //    Load FAN Interstitial ADS
    private void loadFANInterstitialAdExit() {
        // Skips the request when an ad is already loaded and not yet shown.
        if (!fInterstitialAdExit.isAdLoaded()) {
            fInterstitialAdExit.loadAd();
        }
    }

    //    Show FAN Interstitial ADS
    private void showFANInterstitialExit() {
        // With no loaded ad, ExitActivity opens at once.
        if (fInterstitialAdExit != null && fInterstitialAdExit.isAdLoaded()) {
            fInterstitialAdExit.show();
        } else {
            goExitActivity();
        }
    }


    //    Load Interstitial Ads
    private void loadInterstitialAdExit(String adFlag) {

        // Maps the flag in two steps: from string to a case number, then from the case number to a
        // library. "00" and any unlisted string, "NONE" included, load nothing. "12", "121" and
        // "10" load AdMob, and "21", "212" and "20" load FAN. The string switch is exact, so, for
        // example, " 12" with a leading space loads nothing.
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);

//        Thiết lập default Admob (0: không tải, 1: Admob, 2: FAN)
        int adsMode = 1;

//        Khởi tạo một biến kiểm tra
        int flagCase;

//        Phân tích lựa chọn thích hợp
        switch (adFlag) {
            case "00":
                flagCase = 0;
                break;

            case "12":
                flagCase = 1;
                break;

            case "121":
                flagCase = 2;
                break;

            case "21":
                flagCase = 3;
                break;

            case "212":
                flagCase = 4;
                break;

            case "10":
                flagCase = 5;
                break;

            case "20":
                flagCase = 6;
                break;

            default:
                flagCase = -1;
                break;
        }

//        Gọi hàm API tương ứng
        switch (flagCase) {
            case 0:
                adsMode = 0;
                break;

            case 1:
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                break;

            case 2:
                // Case 2 comes from "121". It logs the same text as case 1 and likewise leaves
                // adsMode at 1.
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                break;

            case 3:
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                // adsMode 2 sends the last switch to loadFANInterstitialAdExit.
                adsMode = 2;
                break;

            case 4:
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                adsMode = 2;
                break;

            case 5:
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                break;

            case 6:
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                adsMode = 2;
                break;

            // Unlisted flags land here, and setting adsMode to 0 turns loading off for them.
            default:
                Log.v("", "BUGS: INFO-003: default - loadADMOBInterstitial");
                adsMode = 0;
                break;
        }


//        Phím lệnh tương ứng
        switch (adsMode) {
            // adsMode 0 matches neither case, so no ad is requested.
            case 1:
                loadAdmobInterstitialExit();
                break;

            case 2:
                loadFANInterstitialAdExit();
                break;
        }

    }

    /**
     * Any flag other than 1 or 2 does nothing and leaves the user on this screen;
     * intInterstitialFlag only ever holds 1 or 2.
     */
    private void showInterstitialAdExit(int flag) {
        switch (flag) {
            case 1:
                showAdmobInterstitialExit();
                break;

            case 2:
                showFANInterstitialExit();
                break;
        }
    }
}
