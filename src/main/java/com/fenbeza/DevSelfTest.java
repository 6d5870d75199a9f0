package com.fenbeza;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.fenbeza.item.LoanMark;
import com.fenbeza.item.Taint;
import com.fenbeza.loan.Msg;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 개발 중 스모크 테스트. {@code -Dfenbeza.selftest=true} 일 때만 동작한다.
 * 검증 항목: (1) 믹스인 대상 클래스를 강제 로드해 적용을 확인,
 * (2) LoanMark 코덱 왕복과 spread(오염 합집합), (3) 시간 금고 레시피가 서버
 * 리소스에 로드됐는지, (4) 레시피북 해금 어드밴스먼트 로드, (5) en_us 번역 키가
 * 실제로 풀리는지. 통과하면 OK, 어긋나면 ERROR 로그를 남기고 어느 쪽이든 서버를 종료한다.
 */
final class DevSelfTest {
    private DevSelfTest() {
    }

    /**
     * Runs once when the server starts and does nothing unless the system property
     * fenbeza.selftest is true. Whether the checks pass or fail, the server is halted afterwards,
     * so the flag must never be set on a server meant to keep running.
     */
    static void run(MinecraftServer server) {
        if (!Boolean.getBoolean("fenbeza.selftest")) {
            return;
        }
        try {
            // 모든 타깃 클래스를 강제 로드해 믹스인 적용을 확인한다.
            for (String cls : List.of(
                    "net.minecraft.world.level.block.Block",
                    "net.minecraft.world.inventory.CraftingMenu",
                    "net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity",
                    "net.minecraft.world.entity.Entity",
                    "net.minecraft.world.entity.LivingEntity",
                    "net.minecraft.world.inventory.StonecutterMenu")) {
                // Passing true for initialize runs static initialization, so a mixin that fails to
                // apply shows up here and is caught below, not at first use in play.
                Class.forName(cls, true, DevSelfTest.class.getClassLoader());
            }

            // The duplicate 5 and the unsorted order are deliberate. The check expects [2, 5]
            // back: duplicates dropped and ids sorted.
            LoanMark mark = new LoanMark(List.of(5, 2, 5), true);
            JsonElement json = LoanMark.CODEC.encodeStart(JsonOps.INSTANCE, mark).getOrThrow();
            LoanMark back = LoanMark.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
            check(back.equals(mark) && back.loans().equals(List.of(2, 5)),
                    "codec roundtrip " + json);

            ItemStack diamond = new ItemStack(Items.DIAMOND, 3);
            // The two spread calls must merge into {2, 7}. A second call must not replace the
            // taint from the first.
            Taint.spread(diamond, List.of(7));
            Taint.spread(diamond, List.of(2)); // 기존 {7} 과 합쳐져 {2,7}
            check(Taint.ids(diamond).equals(Set.of(2, 7)),
                    "spread merge " + Taint.ids(diamond));
            // 파생품은 borrowed 가 아니어야 한다.
            check(!diamond.get(ModContent.LOAN_MARK).borrowed(), "derived not borrowed");

            ItemStack cobble = new ItemStack(Items.COBBLESTONE);
            Taint.spread(cobble, List.of(7));
            // This relies on minecraft:cobblestone staying in taintExemptItems. A config that
            // removes it makes this check fail.
            check(Taint.get(cobble) == null, "exempt item stays clean");

            // 커스텀 아이템이 등록되어 이름을 가지는지
            check(ModContent.TIME_VAULT_ITEM.getDefaultInstance().getHoverName() != null,
                    "vault item");

            // 레시피와 레시피북 해금 어드밴스먼트(recipes/misc/time_vault)가 서버 리소스로 로드됐는지
            check(server.getRecipeManager().byKey(ResourceKey.create(
                            Registries.RECIPE, FenbeZaMod.id("time_vault"))).isPresent(),
                    "vault recipe loaded");
            check(server.getAdvancements().get(FenbeZaMod.id("recipes/misc/time_vault")) != null,
                    "recipe-book unlock loaded");

            // 번역 값이 실제로 치환되는지(%1$s 등 포맷 지시자 오류를 여기서 잡는다)
            String rendered = Msg.tr("repay.done", "Steve", 3).getString();
            // This compares against the exact en_us wording. Any change to that translation must
            // be repeated here.
            check(rendered.equals(
                            "The loop is closed! Steve sent loan #3 back to the past. "
                                    + "The borrowed items and everything made from them are truly yours now."),
                    "en_us translation: " + rendered);

            FenbeZaMod.LOGGER.info("[selftest] OK — mixins applied, marks/recipe/translations "
                    + "verified: \"{}\"", rendered);
        } catch (Throwable t) {
            // Throwable is caught so AssertionError and class-loading errors are logged and the
            // halt below still runs.
            FenbeZaMod.LOGGER.error("[selftest] FAILED", t);
        }
        server.halt(false);
    }

    /**
     * The first failed check throws, so later checks are skipped and the message names only that
     * one.
     */
    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }
}
