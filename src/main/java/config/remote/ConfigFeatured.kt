/*
 * Models featured entries read from JSON through Gson field names, turning each entry's integer
 * flags into booleans and ordering entries by the pro flag alone.
 */
package config.remote

import com.google.gson.annotations.SerializedName

data class ConfigFeatured(
    val env: String,
    @SerializedName("entries")
    val items: List<FeaturedItem>
) {
    data class FeaturedItem(
        @SerializedName("pkg")
        val pkg: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("pro")
        private val pro: Int = 0,
        @SerializedName("banner")
        val banner: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("author")
        val author: String? = null,
        @SerializedName("devpage")
        val devpage: String? = null,
        @SerializedName("desc")
        val desc: String? = null,
        @SerializedName("icon")
        val icon: String? = null,
        @SerializedName("valid")
        private val valid: Int = 0
    ) : Comparable<FeaturedItem> {

        /**
         * A value of zero or below counts as not pro.
         */
        val isPro: Boolean
            get() = pro > 0

        val isValid: Boolean
            get() = valid > 0

        /**
         * Non-pro entries rank before pro ones, and entries with the same flag compare equal, so
         * sorting [pro, free] gives [free, pro].
         */
        override fun compareTo(other: FeaturedItem): Int {
            if (other.isPro != this.isPro) {
                return if (this.isPro) 1 else -1
            }
            return 0
        }
    }
}
