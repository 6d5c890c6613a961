// Stand-in for the ads host, which is not served here: it shows no ads (every call is a no-op).
package org.lansaza.ads

object AdsManager : AdsViewHelperInterface
