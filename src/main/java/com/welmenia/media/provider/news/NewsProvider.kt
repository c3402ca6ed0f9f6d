/*
 * Maps each news-module screen to a TheRouter path and wraps each path in a launcher function. The
 * activity launchers hand the path and a Navigator configuration block to the imported
 * String.startActivity extension. The fragment builders instead call TheRouter.build on the path,
 * run the block on the returned Navigator to add parameters, and create the registered Fragment.
 * Callers only pick a function and fill in the block, so each path string must match what its
 * target screen registers with the router.
 */
package com.welmenia.media.provider.news

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

/**
 * startColumn builds this path as a fragment, so it is embedded in a host screen rather than
 * started as an activity.
 */
const val ROUTER_NEWS_MAIN = "/news/main" //主栏目页

/**
 * startNavigation builds this path. It is a separate route from ROUTER_NEWS_MAIN even though both
 * carry the same description.
 */
const val ROUTER_NEWS_NAVIGATION = "/news/navigation" //主栏目页

const val ROUTER_CHANNEL = "/news/channel" //频道页

const val ROUTER_VIDEO_COURSE = "/news/course" //视频课程列表页

const val ROUTER_NEWS_DETAIL = "/news/detail" //普通新闻详情页

const val ROUTER_NEWS_TOPIC = "/news/topic" //专题详情页，旧版本 废弃

const val ROUTER_NEWS_TOPIC_NEW = "/news/topic_new" //专题详情页 新专题聚合页

const val ROUTER_LIVE_DETAIL = "/news/live_detail" //直播间详情

const val ROUTER_NEWS_ATLAS = "/news/atlas" //图集详情页

const val ROUTER_KING_KONG_MORE = "/news/kingkong/more" //金刚区更多点击页

const val ROUTER_SEARCH = "/news/search" //搜索

const val ROUTER_COLUMN_EJECT = "/news/columnEject" //栏目弹出页

const val ROUTER_FANS_GROUP = "/news/fansgroup" //粉丝团

const val ROUTER_MAIN_LIST = "/news/mainList" //列表页

const val ROUTER_VIDEO_MEDIA = "/news/media" //自媒体

const val ROUTER_VIDEO_MEDIA_PERSONAL = "/news/mediaPersonal" //自媒体个人

const val ROUTER_TV_LIVE = "/news/tv/play"  //电视直播

const val ROUTER_HEADLINE_DETAIL = "/news/headline" //头条号 资讯详情

const val ROUTER_NEWS_FINITY_MORE = "/news/finity/more" //新的专题组件 更多

const val ROUTER_OFFICIAL_MORE = "/news/officialMore" //号聚合页

const val ROUTER_NEWS_DETAIL_H5 = "/news/detailH5" //新闻详情H5

const val ROUTER_PLAY_LIVE = "/news/live/play" // 直接播放直播

const val ROUTER_FINITY_WATERFALL_FLOW_MORE = "/news/waterfall/more" //瀑布流更多

const val ROUTER_PERSONAL_MAIN_PAGE = "/news/personal_main_page" //个人页

const val ROUTER_PERSONAL_MAIN_LIST = "/news/personal_main_list" //个人流样式列表

/**
 * The block runs on the Navigator for this path before launch, so any parameters the detail screen
 * reads must be put there.
 */
fun startNewsDetail(block: Navigator.() -> Unit) = ROUTER_NEWS_DETAIL.startActivity(block)

/**
 * This launcher still targets the older topic path, while startTopicNew opens the newer aggregate
 * page.
 */
fun startTopic(block: Navigator.() -> Unit) = ROUTER_NEWS_TOPIC.startActivity(block)

//专题详情页 新专题聚合页
fun startTopicNew(block: Navigator.() -> Unit) = ROUTER_NEWS_TOPIC_NEW.startActivity(block)

fun startLiveDetail(block: Navigator.() -> Unit) = ROUTER_LIVE_DETAIL.startActivity(block)

fun startTvDetail(block: Navigator.() -> Unit) = ROUTER_TV_LIVE.startActivity(block)

fun startAtlas(block: Navigator.() -> Unit) = ROUTER_NEWS_ATLAS.startActivity(block)

fun startFinityComponentMore(block: Navigator.() -> Unit) =
    ROUTER_NEWS_FINITY_MORE.startActivity(block)

// 跳转更多点击页
fun startKingKongMore(block: Navigator.() -> Unit) = ROUTER_KING_KONG_MORE.startActivity(block)
/**
 * The default empty block lets search open with no parameters at all.
 */
fun startSearch(block: Navigator.() -> Unit = {}) = ROUTER_SEARCH.startActivity(block)
fun startHeadLineDetail(block: Navigator.() -> Unit) = ROUTER_HEADLINE_DETAIL.startActivity(block)
fun startMedia(block: Navigator.() -> Unit) = ROUTER_VIDEO_MEDIA.startActivity(block)
fun startMediaPersonal(block: Navigator.() -> Unit) =
    ROUTER_VIDEO_MEDIA_PERSONAL.startActivity(block)

fun startColumnEject(block: Navigator.() -> Unit) = ROUTER_COLUMN_EJECT.startActivity(block)

// 跳转号聚合页
fun startOfficialMore(block: Navigator.() -> Unit) = ROUTER_OFFICIAL_MORE.startActivity(block)

// 跳转新闻详情H5
fun startNewsDetailH5(block: Navigator.() -> Unit) = ROUTER_NEWS_DETAIL_H5.startActivity(block)

/**
 * 播放直播
 */
fun startPlayLiving(block: Navigator.() -> Unit = {}) = ROUTER_PLAY_LIVE.startActivity(block)

// 跳转瀑布流更多点击页
fun startFinityWaterfallMore(block: Navigator.() -> Unit = {}) =
    ROUTER_FINITY_WATERFALL_FLOW_MORE.startActivity(block)

// 跳转个人主页
fun startPersonalMainPage(block: Navigator.() -> Unit = {}) =
    ROUTER_PERSONAL_MAIN_PAGE.startActivity(block)


/**
 * This builds a fragment instead of starting an activity, so the caller must place it in its own
 * container. The !! turns a null result from createFragment into a NullPointerException.
 */
fun startColumn(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_NEWS_MAIN).apply(block).createFragment<Fragment>()!!

fun startNavigation(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_NEWS_NAVIGATION).apply(block).createFragment<Fragment>()!!

fun startChannel(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_CHANNEL).apply(block).createFragment<Fragment>()!!

fun startCourse(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_VIDEO_COURSE).apply(block).createFragment<Fragment>()!!

fun startNewsList(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_MAIN_LIST).apply(block).createFragment<Fragment>()!!

fun startMediaFansGroup(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_FANS_GROUP).apply(block).createFragment<Fragment>()!!
/**
 * This is the only fragment builder with a default empty block, so it can be called with no
 * arguments.
 */
fun startPersonalListFragment(block: Navigator.() -> Unit = {}): Fragment =
    TheRouter.build(ROUTER_PERSONAL_MAIN_LIST).apply(block).createFragment<Fragment>()!!
