/*
 * Four role events, each with a fixed int code from 1 to 4 held in its public value field.
 */
package com.mibelix.common.pojo;

/**
 * 上报角色行为
 */
public enum RoleAction {
    /**
     * 创建角色
     */
    CREATE(1),
    /**
     * 等级提升
     */
    LEVEL_UP(2),
    /**
     * VIP等级提升
     */
    VIP_LEVEL_UP(3),
    /**
     * 进入游戏
     */
    ENTER_GAME(4);

    public int value;

    RoleAction(int value) {
        this.value = value;
    }
}
