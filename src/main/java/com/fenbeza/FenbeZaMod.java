/*
 * Sets the mod up at server initialization: it loads the config, registers content and commands,
 * then hooks server lifecycle, tick, block-break, death, join and entity-load events. Most
 * handlers forward to the LoanManager returned by LoanManager.get() and check it for null first,
 * so events that arrive while no manager exists are ignored. The block-break hooks share the
 * static Taint.dropContext, which is filled before a break and cleared again after it or when it
 * is cancelled.
 */
package com.fenbeza;

import com.fenbeza.command.LoanCommands;
import com.fenbeza.item.Taint;
import com.fenbeza.loan.LoanManager;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FenbeZaMod implements ModInitializer {
    public static final String MOD_ID = "fenbeza";
    public static final Logger LOGGER = LoggerFactory.getLogger("FenbeZa");

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        FenbeZaConfig.load();
        // Calling init is also the first use of ModContent, so its static registrations of the
        // component, block and item run here.
        ModContent.init();

        ServerLifecycleEvents.SERVER_STARTED.register(LoanManager::start);
        // Registered after LoanManager::start, so the self test runs after the manager has
        // started; when enabled it halts the server.
        ServerLifecycleEvents.SERVER_STARTED.register(DevSelfTest::run); // 테스트 옵션 전용
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> LoanManager.stop());
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            if (LoanManager.get() != null) {
                LoanManager.get().tick();
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, env) ->
                LoanCommands.register(dispatcher));

        // 블록 파괴 동안 주 손 아이템의 오염을 드롭에 실어 나른다
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
            // Stores the taint ids of the main-hand item so drops made during this break can pick
            // them up; returning true lets the break proceed.
            Taint.dropContext = Taint.ids(player.getMainHandItem());
            return true;
        });
        // Cleared after the break, and on cancel below, so a stale taint set does not leak into
        // later drops.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) ->
                Taint.dropContext = Set.of());
        PlayerBlockBreakEvents.CANCELED.register((level, player, pos, state, be) ->
                Taint.dropContext = Set.of());

        // 플레이어가 죽을 때 대출 관리자에 알린다
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player && LoanManager.get() != null) {
                LoanManager.get().onPlayerDeath(player, source);
            }
            // Always true: the hook only notifies the manager and never prevents a death.
            return true;
        });

        ServerPlayerEvents.JOIN.register(p -> {
            if (LoanManager.get() != null) {
                LoanManager.get().welcome(p);
            }
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (LoanManager.get() != null) {
                LoanManager.get().onEntityLoad(entity);
            }
        });

        LOGGER.info("시간 대출 준비 완료. 미래의 당신이 기다리고 있습니다.");
    }
}
