package org.lansaza.lib.loader.data

import config.remote.ConfigFeatured

/**
 * A featured pack listed in the remote configuration
 */
class StandaloneFeaturedItem(
    featuredItem: ConfigFeatured.FeaturedItem,
    license: PackLicense
) : FeaturedItem(
    featuredItem = featuredItem,
    license = license,
)
