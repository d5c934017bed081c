package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import java.util.List;

/**
 * Prime benefits reply: the facets (benefit ids) of the signed-in customer.
 */
public class FacetIdBean {
    /**
     * Null when the reply has no facets field; each id names one benefit.
     */
    private List<FacetsBean> facets;

    public List<FacetsBean> getFacets() {
        return facets;
    }

    public static class FacetsBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
