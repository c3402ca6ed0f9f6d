/*
 * Turns a contact-group selection into a pinyin-sorted contact list with letter section headers
 * and submits it to the activity's adapter.
 */
package com.welmenia.media.service.ui.activity

import com.welmenia.media.service.model.ContactDataModel
import com.welmenia.media.service.utils.createHead
import com.welmenia.media.service.utils.createServiceCNPinyinList

internal class ContactSelectionCallback(
    private val contacts: List<ContactDataModel>,
    private val activity: ServiceContactsActivity
) : (Int, MutableList<Int>, Boolean, Boolean) -> Unit {

    override fun invoke(previousIndex: Int, selectIndexList: MutableList<Int>, selected: Boolean, fromUser: Boolean) {
        // Only the first selected index is read. An empty list throws, and an out-of-range index
        // leaves the adapter unchanged.
        val dataIndex = selectIndexList.first()
        val data = contacts.getOrNull(dataIndex)
        if (data != null) {

            val pinyinList = data.addressBookList?.createServiceCNPinyinList()
            // 字母分组标题插入到列表最前面，排序后归位
            val sectionTitles = pinyinList?.createHead() ?: emptyList()
            pinyinList?.addAll(0, sectionTitles)

            val list = pinyinList?.createServiceCNPinyinList()
            if (list?.size ?: 0 > 1) list!!.sortBy { it.pinyin }
            // A null addressBookList submits null.
            activity.mAdapter.submitList(list)
        }
    }
}
