/*
 * Fills the About screen with the app name and version, agreement and privacy links, an optional
 * apply-report link, an optional attribution logo and certificate lines built from the global
 * config. A hidden tap counter on the icon opens the debug screen and is reset whenever the screen
 * pauses.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityAboutBinding
import com.welmenia.media.center.ui.adapter.CertificateAdapter
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalConfigCreater
import com.welmenia.media.internal.AppActivity
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.utils.Protocol
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat
import kotlin.LazyThreadSafetyMode

class AboutActivity : BaseActivity(R.layout.center_activity_about) {
    private var timesClickDebug = 0
    /**
     * Assumes the inflated layout is the first child of the content frame; NONE mode skips
     * locking, so the binding must only be touched from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        CenterActivityAboutBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.center_about)

        SkinTheme.loadAboutLogo(binding.iconView)

        binding.tvName.text = AppUtils.getAppName()
        // Shows, for example, "1.2.0(120)": the version name followed by the version code in
        // parentheses.
        binding.tvVersion.text = "${AppUtils.getAppVersionName()}(${AppUtils.getAppVersionCode()})"
        binding.agreementRoot.onClick {
            AppActivity.openUserAgreement()
        }

        binding.privacyPolicyRoot.onClick {
            AppActivity.openUserPrivacyPolicy()
        }
        if (GlobalConfig.isShowPolitically) {
            binding.applyReportAgreementRoot.visibility = View.VISIBLE
            // The callback may deliver null, which clears the label and makes the click pass a
            // null id.
            Protocol.getProtocolApplyReport { model ->
                binding.tvReport.text = model?.name
                binding.applyReportAgreementRoot.throttleClick {
                    AppActivity.openApplyReport(model?.id)
                }
            }
        } else {
            binding.applyReportAgreementRoot.visibility = View.GONE
        }

        ResourcesCompat.attrLogoDrawable?.let {
            binding.ivLogoAttribution.visibility = View.VISIBLE
            binding.ivLogoAttribution.setImageDrawable(it)
        } ?: let {
            binding.ivLogoAttribution.visibility = View.GONE
        }
        showAppCertificate()

        // Tapping the icon three times opens the debug screen
        binding.iconRoot.setOnClickListener {
            // Trace: the first two taps raise the count to 1 and 2; the third finds 2, resets it
            // to 0 and opens DebugActivity.
            if (timesClickDebug < 2) {
                timesClickDebug++
            } else {
                timesClickDebug = 0
                ActivityUtils.startActivity(DebugActivity::class.java)
            }
        }
    }

    private fun showAppCertificate() {
        binding.rvAppCertificate.layoutManager = LinearLayoutManager(this)
        binding.rvAppCertificate.divider { }
        val adapter = CertificateAdapter()
        binding.rvAppCertificate.adapter = adapter
        val list = mutableListOf<String>()

        GlobalConfigCreater.globalConfig(this).copyright.takeUnless { it.isNullOrEmpty() }
            ?.let {
                list.add("$it 版权所有")
            }
        GlobalConfigCreater.globalConfig(this).licenseNumber.takeUnless { it.isNullOrEmpty() }
            ?.let {
                list.add("互联网新闻信息服务许可证编号:$it")
            }
        GlobalConfigCreater.globalConfig(this).programLicenseNumber.takeUnless { it.isNullOrEmpty() }
            ?.let {
                list.add("信息网络传播视听节目许可证号:$it")
            }
        GlobalConfigCreater.globalConfig(this).icpNumber.takeUnless { it.isNullOrEmpty() }
            ?.let {
                list.add("ICP备案号:$it")
            }
        adapter.submitList(list)
    }

    override fun onPause() {
        super.onPause()
        // Because the count resets here, all three taps must happen in one visible session;
        // leaving and returning starts over.
        timesClickDebug = 0
    }
}
