/*
 * Holds two independent lists of Agreement records, each record being four plain strings, with
 * setters that store the caller's list reference as given.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class AgreementEntity {
    /**
     * Inside this class the simple names List and Agreement, when used in expression position,
     * resolve to these fields rather than to java.util.List or the nested type, so static calls on
     * java.util.List here need the qualified name.
     */
    private List<Agreement> List;
    /**
     * Nothing links this list to List: either may be null, and they may hold different entries.
     */
    private List<Agreement> Agreement;

    public List<AgreementEntity.Agreement> getList() {
        return List;
    }

    public void setList(List<AgreementEntity.Agreement> list) {
        List = list;
    }

    public List<AgreementEntity.Agreement> getAgreement() {
        return Agreement;
    }

    public void setAgreement(List<AgreementEntity.Agreement> agreement) {
        Agreement = agreement;
    }

    public static class Agreement {
        private String Version;
        private String Type;
        private String Title;
        private String Content;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }
    }

}
