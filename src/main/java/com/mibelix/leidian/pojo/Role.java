/*
 * Holds nine string attributes of a game role, set through the nested Builder, whose setters each
 * assign one field and return the builder so calls chain; any field never set stays null.
 */
package com.mibelix.leidian.pojo;

public class Role {
    public String roleName;
    public String roleId;
    public String rolePower;
    public String serverId;
    public String serverName;
    public String roleLevel;
    public String vipLevel;
    public String currency;
    public String bindCurrency;

    public static class Builder {
        /**
         * The builder owns one Role from the start and writes straight into it, so setters called
         * after build() still change the Role already returned.
         */
        private final Role role = new Role();

        public Builder roleName(String roleName) {
            role.roleName = roleName;
            return this;
        }

        public Builder roleId(String roleId) {
            role.roleId = roleId;
            return this;
        }

        public Builder rolePower(String rolePower) {
            role.rolePower = rolePower;
            return this;
        }

        public Builder serverId(String serverId) {
            role.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            role.serverName = serverName;
            return this;
        }

        public Builder roleLevel(String roleLevel) {
            role.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(String vipLevel) {
            role.vipLevel = vipLevel;
            return this;
        }

        public Builder currency(String currency) {
            role.currency = currency;
            return this;
        }

        public Builder bindCurrency(String bindCurrency) {
            role.bindCurrency = bindCurrency;
            return this;
        }

        /**
         * Returns that same instance rather than a copy; a second build() hands back the same
         * object.
         */
        public Role build() {
            return role;
        }
    }
}
