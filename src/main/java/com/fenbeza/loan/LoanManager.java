/*
 * Keeps the server-wide ledger of time loans and enforces it on live items and players. Borrowing
 * hands out item stacks marked with the loan id, repaying consumes matching items that pass the
 * repayment checks, and guarantee or transfer offers change who owes once the recipient accepts.
 * The single instance is built and loaded by start, saved and dropped by stop, and driven by tick,
 * which advances a logical clock, runs due checks every 20 ticks, sweeps collectors every 200 and
 * saves. Whenever a loan closes, sweepWorld runs sanitize over players, open containers, carried
 * stacks and dropped items so marks stay consistent with loan status.
 */
package com.fenbeza.loan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenbeza.ModContent;
import com.fenbeza.FenbeZaConfig;
import com.fenbeza.FenbeZaMod;
import com.fenbeza.item.LoanMark;
import com.fenbeza.item.Taint;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 시간 대출의 생성·상환·보증·양도와 연체 처리를 맡습니다.
 * 상환 기한이 넘으면 설정된 모드에 따라 처리됩니다.
 * <ul>
 *   <li>{@code COLLECTOR}: 추심자가 쫓아오고, 추심자에게 죽으면 대출 아이템을 강제 회수</li>
 *   <li>{@code CASCADE}: 즉시 패러독스</li>
 *   <li>{@code BOTH}: 추심자 유예가 끝나거나 추심자에게 죽으면 패러독스</li>
 * </ul>
 *
 * <p>대출 기록은 {@code fenbeza_loans.json}에 저장되며,
 * 아이템 쪽은 {@link LoanMark}에 담긴 대출 id로만 참조합니다.
 */
public final class LoanManager {

	/**
	 * Private so that only start creates it; the ledger file sits at data/fenbeza_loans.json under
	 * the world root folder.
	 */
	private LoanManager(MinecraftServer server) {
		this.server = server;
		file = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("fenbeza_loans.json");
	}

	/** 추심자 식별용 엔티티 태그. */
	public static final String COLLECTOR_TAG = "fenbeza_collector";
	/**
	 * Collectors carry this prefix plus the loan id, and loanOfCollector parses the id back out of
	 * it.
	 */
	private static final String LOAN_TAG_PREFIX = "fenbeza_loan_";
	/**
	 * Followed by the target player's UUID string, which targetOfCollector hands to player to look
	 * the target up.
	 */
	private static final String TARGET_TAG_PREFIX = "fenbeza_target_";

	/**
	 * Pretty printing keeps the saved JSON readable by hand.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Null before start and after stop, so callers of get must expect null outside a running
	 * server.
	 */
	private static LoanManager instance;

	public static LoanManager get() {
		return instance;
	}

	/**
	 * Replaces any previous instance without saving it; load runs after the fields are set so the
	 * file path is known.
	 */
	public static void start(MinecraftServer server) {
		instance = new LoanManager(server);
		instance.load();
	}

	/**
	 * Saves before clearing the instance; a second call finds null and does nothing.
	 */
	public static void stop() {
		if (instance != null) {
			instance.save();
			instance = null;
		}
	}

	/**
	 * 대출 양도/보증 제안. 단기 UI 상태라 저장하지 않고,
	 * 실제 관계가 바뀌는 수락 시점에만 {@link Loan}에 반영합니다.
	 */
	public enum OfferKind {
		/** from이 to에게 보증 요청. */
		GUARANTEE,
		/** from이 빚을 to에게 넘김 — 수락하면 from은 손을 뗀다. */
		TRANSFER
	}

	/**
	 * expiresAt is measured on the logical clock in ticks, and the record is stored under the
	 * recipient's UUID, not the sender's.
	 */
	public record Offer(OfferKind kind, int loanId, UUID from, String fromName, long expiresAt) {
	}

	/** 파일 스키마. */
	private static class SaveData {
		/**
		 * Restored into the live clock on load, so deadlines stored as clock values stay valid
		 * across restarts.
		 */
		long clock;
		/**
		 * Starts at 1 so a fresh file never hands out id 0.
		 */
		int nextId = 1;
		List<Loan> loans = new ArrayList<>();
	}

	private final MinecraftServer server;
	private final Path file;

	/**
	 * Insertion order equals id order because ids only grow, so all, save and process visit loans
	 * oldest first.
	 */
	private final Map<Integer, Loan> loans = new LinkedHashMap<>();
	/**
	 * Keyed by recipient, so a second offer to the same player replaces the first; offers are
	 * never written to disk.
	 */
	private final Map<UUID, Offer> offers = new HashMap<>();
	/** "빚id:플레이어" → 다음 추심자 웨이브를 허용할 시계 값(웨이브 재소환 쿨타임). */
	private final Map<String, Long> nextWave = new HashMap<>();

	/**
	 * Used only to place collectors randomly around their target.
	 */
	private final RandomSource random = RandomSource.create();

	/** 서버 틱마다 1씩 증가하는 논리 시계. */
	private long clock;
	/**
	 * Incremented on every borrow and saved with the ledger, so an id is not handed out twice
	 * within one save file.
	 */
	private int nextId = 1;
	/**
	 * Set by any change; tick saves on the next 100-tick boundary while it is true, and only a
	 * successful save clears it.
	 */
	private boolean dirty;

	/**
	 * A missing file leaves an empty ledger with clock 0; read or parse errors are logged rather
	 * than thrown, so the server still starts.
	 */
	private void load() {
		if (!Files.exists(file)) {
			return;
		}
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			SaveData data = GSON.fromJson(r, SaveData.class);
			if (data == null) {
				return;
			}
			clock = data.clock;
			// Guards against a stored nextId of 0 or less, e.g. 0 becomes 1.
			nextId = Math.max(1, data.nextId);
			if (data.loans != null) {
				for (Loan l : data.loans) {
					// Loans are keyed by their stored id, so a later entry with the same id
					// overwrites an earlier one.
					loans.put(l.id, l);
				}
			}
			FenbeZaMod.LOGGER.info("Loaded {} time loans.", loans.size());
		} catch (Exception e) {
			FenbeZaMod.LOGGER.error("Could not read fenbeza_loans.json", e);
		}
	}

	/**
	 * Writes a snapshot of the current loans; on failure the error is logged and dirty stays true,
	 * so tick tries again later.
	 */
	public void save() {
		SaveData data = new SaveData();
		data.clock = clock;
		data.nextId = nextId;
		data.loans = new ArrayList<>(loans.values());
		try {
			Files.createDirectories(file.getParent());
			// 임시 파일에 쓴 뒤 교체해 저장 도중 파일이 깨지지 않게 한다.
			Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
			try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
				GSON.toJson(data, w);
			}
			// ATOMIC_MOVE makes Files.move throw if the file system cannot move atomically; that
			// exception is caught below and the old file is left in place.
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			dirty = false;
		} catch (Exception e) {
			FenbeZaMod.LOGGER.error("Could not save fenbeza_loans.json", e);
		}
	}

	public long clock() {
		return clock;
	}

	public Loan loan(int id) {
		return loans.get(id);
	}

	/**
	 * Returns a copy, so callers may modify the list without touching the ledger.
	 */
	public List<Loan> all() {
		return new ArrayList<>(loans.values());
	}

	/** 채무자나 보증인으로 얽힌 열린 대출을 만기순으로. */
	public List<Loan> openLoansInvolving(UUID uuid) {
		// Sorted by due time ascending; showCountdown and repayWithHeld rely on the first entry
		// being the one due soonest.
		return loans.values().stream()
				.filter(l -> l.isOpen() && l.involves(uuid))
				.sorted(Comparator.comparingLong(l -> l.dueAt))
				.toList();
	}

	/** 채무 중인(설정에 따라 보증 포함) 열린 대출 수. */
	public int openCountFor(UUID uuid) {
		// Guarantees count toward the limit only when the config says so; debtor loans always
		// count.
		boolean countGuarantees = FenbeZaConfig.get().guaranteesCountTowardLimit;
		int n = 0;
		for (Loan l : loans.values()) {
			if (l.isOpen() && (l.isDebtor(uuid) || (countGuarantees && l.isGuarantor(uuid)))) {
				n++;
			}
		}
		return n;
	}

	/** 갚아야 할 개수. 연체 중이면 연체 배율이 붙는다. */
	public int requiredCount(Loan l) {
		if (l.status == Loan.Status.OVERDUE) {
			// Rounds count times the multiplier up, with the multiplier floored at 1.0; e.g. 10
			// items at 1.5 need 15, 3 items at 1.25 give 3.75 and need 4, and a multiplier of 0.5
			// still needs 10.
			return (int) Math.ceil(l.count * Math.max(1.0, FenbeZaConfig.get().lateRepaymentMultiplier));
		}
		return l.count;
	}

	public static Item itemOf(Loan l) {
		// An unparsable or unregistered id resolves to AIR instead of failing, so display code
		// still works for stale records.
		Identifier id = Identifier.tryParse(l.item);
		return id == null ? Items.AIR : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
	}

	public static MutableComponent itemName(Loan l) {
		return itemName(itemOf(l));
	}

	public static MutableComponent itemName(Item item) {
		// Copies the hover name so callers can style it without changing the stack's own
		// component.
		return new ItemStack(item).getHoverName().copy();
	}

	private static MutableComponent white(MutableComponent component) {
		return component.withStyle(ChatFormatting.WHITE);
	}

	// ---- 플레이어 조회/메시지 ----

	private ServerPlayer player(String uuid) {
		// A null or malformed UUID string gives null, as does a player who is not online.
		if (uuid == null) {
			return null;
		}
		try {
			return server.getPlayerList().getPlayer(UUID.fromString(uuid));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Messages to offline players are silently dropped.
	 */
	private void tell(String uuid, Component message) {
		ServerPlayer p = player(uuid);
		if (p != null) {
			p.sendSystemMessage(message);
		}
	}

	/**
	 * The guarantor is told only when one exists.
	 */
	private void tellInvolved(Loan l, Component message) {
		tell(l.debtor, message);
		if (l.guarantor != null) {
			tell(l.guarantor, message);
		}
	}

	/**
	 * Sends to every online player.
	 */
	private void broadcast(Component message) {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			p.sendSystemMessage(message);
		}
	}

	// ---- 시간 금고(대출 창구 근처에서만 거래) ----

	/**
	 * 플레이어의 {@code vaultRadius} 블록 안에 시간 금고가 있는지 검사합니다.
	 * 반경이 0 이하이면 항상 참입니다. 대출과 상환은 이 근처에서만 할 수 있습니다.
	 */
	public static boolean isNearVault(ServerPlayer p) {
		// Scans a cube of side 2r+1 around the player, e.g. radius 8 checks 17³ = 4913 blocks, so
		// cost grows with the cube of the radius.
		int r = FenbeZaConfig.get().vaultRadius;
		if (r <= 0) {
			return true;
		}
		BlockPos center = p.blockPosition();
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
			if (p.level().getBlockState(pos).is(ModContent.TIME_VAULT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns the vault check into a LoanException carrying the configured radius for the message.
	 */
	private static void requireVault(ServerPlayer p) throws LoanException {
		if (!isNearVault(p)) {
			throw new LoanException("err.vault", FenbeZaConfig.get().vaultRadius);
		}
	}

	// ---- 대출 ----

	public int maxBorrowable(Identifier id) {
		// An explicit borrowable entry wins even when allowAnyItem is on, so an entry of 0 blocks
		// an item; items without an entry get anyItemMaxCount only if allowAnyItem is set,
		// otherwise 0, which borrow treats as not borrowable.
		FenbeZaConfig cfg = FenbeZaConfig.get();
		Integer max = cfg.borrowable.get(id.toString());
		if (max != null) {
			return max;
		}
		return cfg.allowAnyItem ? cfg.anyItemMaxCount : 0;
	}

	/**
	 * Checks run in order: vault, item exists, borrowable, count range, term range, open-loan
	 * limit; the first failure throws and nothing is recorded.
	 */
	public Loan borrow(ServerPlayer p, Identifier itemId, int count, double days) throws LoanException {
		FenbeZaConfig cfg = FenbeZaConfig.get();
		requireVault(p);
		Optional<Item> found = BuiltInRegistries.ITEM.getOptional(itemId);
		if (found.isEmpty() || found.get() == Items.AIR) {
			throw new LoanException("err.no_item", itemId);
		}
		Item item = found.get();
		int max = maxBorrowable(itemId);
		if (max <= 0) {
			throw new LoanException("err.not_borrowable", itemName(item));
		}
		if (count < 1 || count > max) {
			throw new LoanException("err.count", max);
		}
		if (days < cfg.minTermDays || days > cfg.maxTermDays) {
			throw new LoanException("err.days", Msg.days(cfg.minTermDays), Msg.days(cfg.maxTermDays));
		}
		// Uses the same count as accept, so guarantees count here only when configured.
		if (openCountFor(p.getUUID()) >= cfg.maxOpenLoansPerPlayer) {
			throw new LoanException("err.limit", cfg.maxOpenLoansPerPlayer);
		}

		Loan l = new Loan();
		l.id = nextId++;
		l.debtor = p.getUUID().toString();
		l.debtorName = p.getGameProfile().name();
		l.item = itemId.toString();
		l.count = count;
		l.borrowedAt = clock;
		// The deadline is absolute on the logical clock, so remaining time is dueAt minus clock
		// everywhere else.
		l.dueAt = clock + cfg.daysToTicks(days);
		loans.put(l.id, l);
		dirty = true;

		// Splits the loan into full stacks, e.g. 100 of a 64-stack item gives 64 then 36; each
		// stack is marked with this loan id and the borrowed flag that cancel looks for.
		int maxStack = new ItemStack(item).getMaxStackSize();
		int left = count;
		while (left > 0) {
			int n = Math.min(left, maxStack);
			left -= n;
			ItemStack stack = new ItemStack(item, n);
			stack.set(ModContent.LOAN_MARK, new LoanMark(List.of(l.id), true));
			// Inventory.add can insert part of a stack and leave the rest in it; whatever remains
			// is dropped at the player's feet.
			if (!p.getInventory().add(stack) && !stack.isEmpty()) {
				p.drop(stack, false, Prediction.SERVER_ONLY);
			}
		}

		ServerLevel level = p.level();
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX(), p.getY() + 1.0, p.getZ(), 60, 0.5, 0.8, 0.5, 0.05);
		level.playSound(null, p.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F, 0.5F);

		p.sendSystemMessage(Msg.info("borrow.received", white(itemName(item)), count, Msg.tr("loan_tag", l.id).withStyle(ChatFormatting.GOLD)));
		p.sendSystemMessage(Msg.warn("borrow.deadline", Msg.duration(l.dueAt - clock)));
		// The cancel button is shown only when a positive cancel window is configured.
		if (cfg.cancelWindowSeconds > 0) {
			p.sendSystemMessage(Msg.gray("borrow.cancel_hint", cfg.cancelWindowSeconds)
					.append(Msg.run(Msg.tr("button.cancel"), "/fenbeza cancel " + l.id, Msg.tr("hover.cancel"), ChatFormatting.RED)));
		}
		// Saved right away instead of waiting for the next periodic save in tick.
		save();
		return l;
	}

	/** 취소 가능 시간 안에 빌린 원본을 모두 내놓고 대출을 취소한다. */
	public void cancel(ServerPlayer p, int id) throws LoanException {
		// Cancelling needs the caller to be the debtor, an ACTIVE loan with no guarantor, a
		// positive window, and every borrowed original in the player's inventory.
		FenbeZaConfig cfg = FenbeZaConfig.get();
		Loan l = loans.get(id);
		if (l == null || !l.isDebtor(p.getUUID())) {
			throw new LoanException("err.cancel_not_yours", id);
		}
		if (l.status != Loan.Status.ACTIVE || l.guarantor != null) {
			throw new LoanException("err.cancel_not_allowed");
		}
		// The window is seconds times 20 ticks; e.g. 30 s is 600 ticks, so a loan borrowed at
		// clock 1000 can be cancelled up to clock 1600 and is refused at 1601.
		if (cfg.cancelWindowSeconds <= 0 || clock - l.borrowedAt > cfg.cancelWindowSeconds * 20L) {
			throw new LoanException("err.cancel_window", cfg.cancelWindowSeconds);
		}
		Inventory inv = p.getInventory();
		int held = 0;
		// Counts only stacks that carry this loan id and the borrowed flag, added up across every
		// slot they were split into.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			if (isBorrowedOriginal(inv.getItem(i), l)) {
				held += inv.getItem(i).getCount();
			}
		}
		if (held < l.count) {
			throw new LoanException("err.cancel_missing", l.count, held);
		}
		// Empties every matching stack, not just enough to cover count.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack s = inv.getItem(i);
			if (isBorrowedOriginal(s, l)) {
				s.setCount(0);
			}
		}
		inv.setChanged();
		l.status = Loan.Status.CANCELLED;
		dirty = true;
		// The status is set to CANCELLED before sweeping, so sanitize destroys any originals left
		// in ender chests, open containers or on the ground.
		sweepWorld();
		p.sendSystemMessage(Msg.info("cancel.done", l.id));
		save();
	}

	/**
	 * True only for stacks that carry the borrowed flag and list this loan id.
	 */
	private static boolean isBorrowedOriginal(ItemStack s, Loan l) {
		LoanMark mark = Taint.get(s);
		return mark != null && mark.borrowed() && mark.loans().contains(l.id);
	}

	// ---- 상환 ----

	/** 플레이어가 이 대출을 갚는 데 지금 바로 쓸 수 있는 아이템 개수. */
	public int usableCount(ServerPlayer p, Loan l) {
		// Uses the same check as repay, so the displayed count matches what repay would accept.
		Item item = itemOf(l);
		Inventory inv = p.getInventory();
		int n = 0;
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack s = inv.getItem(i);
			if (!s.isEmpty() && s.is(item) && check(s, l) == RepayCheck.OK) {
				n += s.getCount();
			}
		}
		return n;
	}

	/**
	 * SELF_TAINT means the stack carries this loan's own mark, OTHER_TAINT another loan's mark,
	 * DAMAGED a damaged item when undamaged repayment is required.
	 */
	private enum RepayCheck {
		OK, SELF_TAINT, OTHER_TAINT, DAMAGED
	}

	/**
	 * Checked in order, so a stack carrying this loan's id is rejected even when undamaged; marks
	 * of other loans are rejected unless the config allows them.
	 */
	private RepayCheck check(ItemStack s, Loan l) {
		LoanMark mark = Taint.get(s);
		if (mark != null) {
			if (mark.loans().contains(l.id)) {
				return RepayCheck.SELF_TAINT;
			}
			if (!FenbeZaConfig.get().allowOtherLoanTaintForRepayment) {
				return RepayCheck.OTHER_TAINT;
			}
		}
		if (FenbeZaConfig.get().requireUndamagedRepayment && s.isDamaged()) {
			return RepayCheck.DAMAGED;
		}
		return RepayCheck.OK;
	}

	/** 상환 의무 당사자(채무자·보증인) 누구나 갚을 수 있다. */
	public void repay(ServerPlayer p, int id) throws LoanException {
		// Anyone involved as debtor or guarantor may repay; the vault check comes after the
		// ownership checks, so a stranger sees the involvement error first.
		Loan l = loans.get(id);
		if (l == null) {
			throw new LoanException("err.no_loan", id);
		}
		if (!l.isOpen()) {
			throw new LoanException("err.loan_closed", id, statusName(l));
		}
		if (!l.involves(p.getUUID())) {
			throw new LoanException("err.not_involved", id);
		}
		requireVault(p);
		Item item = itemOf(l);
		int need = requiredCount(l);
		Inventory inv = p.getInventory();
		int usable = 0;
		int selfTaint = 0;
		int otherTaint = 0;
		int damaged = 0;
		// The first pass only counts items, so a failed repay removes nothing.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack s = inv.getItem(i);
			if (s.isEmpty() || !s.is(item)) {
				continue;
			}
			switch (check(s, l)) {
				case OK -> usable += s.getCount();
				case SELF_TAINT -> selfTaint += s.getCount();
				case OTHER_TAINT -> otherTaint += s.getCount();
				case DAMAGED -> damaged += s.getCount();
				default -> {
				}
			}
		}
		// The error lists how many matching items were rejected and why, so the player can tell
		// marked or damaged items from missing ones.
		if (usable < need) {
			MutableComponent msg = Msg.tr("err.need", itemName(item), need, usable);
			if (selfTaint > 0) {
				msg.append(Msg.tr("err.need.self", selfTaint));
			}
			if (otherTaint > 0) {
				msg.append(Msg.tr("err.need.other", otherTaint));
			}
			if (damaged > 0) {
				msg.append(Msg.tr("err.need.damaged", damaged));
			}
			throw new LoanException(msg);
		}
		// Takes from slots in index order; e.g. needing 20 with 16 in slot 0 and 10 in slot 3
		// empties slot 0 and leaves 6 in slot 3.
		int left = need;
		for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
			ItemStack s = inv.getItem(i);
			if (!s.isEmpty() && s.is(item) && check(s, l) == RepayCheck.OK) {
				int take = Math.min(left, s.getCount());
				s.shrink(take);
				left -= take;
			}
		}
		inv.setChanged();

		// Read before the status is overwritten, so the message can show the larger overdue amount
		// that was paid.
		boolean late = l.status == Loan.Status.OVERDUE;
		l.status = Loan.Status.REPAID;
		dirty = true;
		// REPAID falls into sanitize's default branch, so stacks keep existing but lose this
		// loan's id from their marks.
		sweepWorld();
		ServerLevel level = p.level();
		level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.0, p.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
		level.playSound(null, p.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.4F);
		String who = p.getGameProfile().name();
		tellInvolved(l, late
				? Msg.good("repay.done_late", who, id, need)
				: Msg.good("repay.done", who, id));
		save();
	}

	/** 손에 든 아이템과 같은 종류의 첫 열린 대출을 갚는다. */
	public boolean repayWithHeld(ServerPlayer p, ItemStack held) throws LoanException {
		// Picks the matching loan that is due soonest; returns false if none matches, and
		// exceptions from repay reach the caller.
		for (Loan l : openLoansInvolving(p.getUUID())) {
			if (held.is(itemOf(l))) {
				repay(p, l.id);
				return true;
			}
		}
		return false;
	}

	// ---- 보증/양도 거래 ----

	public void offerGuarantee(ServerPlayer from, int id, ServerPlayer to) throws LoanException {
		// Only the debtor of an ACTIVE loan without a guarantor may ask; the recipient's own limit
		// is checked later, in accept.
		Loan l = requireOwnActive(from, id);
		if (l.guarantor != null) {
			throw new LoanException("guarantee.err.has", id, l.guarantorName);
		}
		// Compares player objects by reference, so the same online player is rejected.
		if (to == from) {
			throw new LoanException("guarantee.err.self");
		}
		// Overwrites any offer the recipient is still holding.
		putOffer(from, to, l, OfferKind.GUARANTEE);
		FenbeZaConfig cfg = FenbeZaConfig.get();
		to.sendSystemMessage(Msg.info("guarantee.request", from.getGameProfile().name(), l.id, itemName(l), l.count));
		to.sendSystemMessage(Msg.warn("guarantee.terms", Msg.days(cfg.guaranteeExtensionDays)).append(offerButtons()));
		from.sendSystemMessage(Msg.info("guarantee.sent", to.getGameProfile().name()));
	}

	/**
	 * Allowed even when a guarantor exists; accept clears the guarantee.
	 */
	public void offerTransfer(ServerPlayer from, int id, ServerPlayer to) throws LoanException {
		Loan l = requireOwnActive(from, id);
		if (to == from) {
			throw new LoanException("transfer.err.self");
		}
		putOffer(from, to, l, OfferKind.TRANSFER);
		to.sendSystemMessage(Msg.info("transfer.request", from.getGameProfile().name(), l.id, itemName(l), l.count, Msg.duration(l.dueAt - clock)));
		to.sendSystemMessage(Msg.warn("transfer.terms").append(offerButtons()));
		from.sendSystemMessage(Msg.info("transfer.sent", to.getGameProfile().name()));
	}

	/**
	 * Builds clickable accept and deny buttons that run the matching commands.
	 */
	private static MutableComponent offerButtons() {
		return Component.literal(" ")
				.append(Msg.run(Msg.tr("button.accept"), "/fenbeza accept", Msg.tr("hover.accept"), ChatFormatting.GREEN))
				.append(Component.literal(" "))
				.append(Msg.run(Msg.tr("button.deny"), "/fenbeza deny", Msg.tr("hover.deny"), ChatFormatting.RED));
	}

	/**
	 * Shared check for both kinds of offer: the loan must exist, belong to the caller as debtor
	 * and still be ACTIVE.
	 */
	private Loan requireOwnActive(ServerPlayer p, int id) throws LoanException {
		Loan l = loans.get(id);
		if (l == null) {
			throw new LoanException("err.no_loan", id);
		}
		if (!l.isDebtor(p.getUUID())) {
			throw new LoanException("err.not_debtor", id);
		}
		if (l.status != Loan.Status.ACTIVE) {
			throw new LoanException("err.only_active");
		}
		return l;
	}

	private void putOffer(ServerPlayer from, ServerPlayer to, Loan l, OfferKind kind) {
		// Timeout seconds times 20 ticks; e.g. 60 s lets the offer live until clock plus 1200.
		long expires = clock + FenbeZaConfig.get().offerTimeoutSeconds * 20L;
		offers.put(to.getUUID(), new Offer(kind, l.id, from.getUUID(), from.getGameProfile().name(), expires));
	}

	public void accept(ServerPlayer to) throws LoanException {
		// Removed before validation, so a failed accept still uses up the offer.
		Offer o = offers.remove(to.getUUID());
		// An offer whose expiry equals the current clock is still accepted.
		if (o == null || o.expiresAt() < clock) {
			throw new LoanException("err.no_offer");
		}
		Loan l = loans.get(o.loanId());
		// Rechecked because the loan may have been repaid, gone overdue or been transferred since
		// the offer was sent.
		if (l == null || l.status != Loan.Status.ACTIVE || !l.isDebtor(o.from())) {
			throw new LoanException("err.offer_changed");
		}
		FenbeZaConfig cfg = FenbeZaConfig.get();
		String toName = to.getGameProfile().name();

		if (o.kind() == OfferKind.GUARANTEE) {
			if (l.guarantor != null) {
				throw new LoanException("guarantee.err.taken");
			}
			// The guarantor's limit applies only when guarantees count toward it.
			if (cfg.guaranteesCountTowardLimit && openCountFor(to.getUUID()) >= cfg.maxOpenLoansPerPlayer) {
				throw new LoanException("err.limit_guarantee", cfg.maxOpenLoansPerPlayer);
			}
			l.guarantor = to.getUUID().toString();
			l.guarantorName = toName;
			// The extension applies at most once per loan through the extended flag; clearing both
			// warning flags lets the day and soon warnings fire again against the new deadline.
			if (!l.extended && cfg.guaranteeExtensionDays > 0) {
				l.dueAt += cfg.daysToTicks(cfg.guaranteeExtensionDays);
				l.extended = true;
				l.warnedDay = false;
				l.warnedSoon = false;
				tellInvolved(l, Msg.good("guarantee.accepted_ext", toName, l.id,
						Msg.days(cfg.guaranteeExtensionDays), Msg.duration(l.dueAt - clock)));
			} else {
				tellInvolved(l, Msg.good("guarantee.accepted", toName, l.id, Msg.duration(l.dueAt - clock)));
			}
		} else {
			// Transfers always check the new debtor's limit, whatever the guarantee setting.
			if (openCountFor(to.getUUID()) >= cfg.maxOpenLoansPerPlayer) {
				throw new LoanException("err.limit_transfer", cfg.maxOpenLoansPerPlayer);
			}
			String oldDebtor = l.debtor;
			String oldGuarantor = l.guarantor;
			l.debtor = to.getUUID().toString();
			l.debtorName = toName;
			l.guarantor = null; // 채무자가 바뀌면 보증은 자동 해제
			l.guarantorName = null;
			// The old debtor is looked up by UUID and told only if online.
			tell(oldDebtor, Msg.good("transfer.done_old", toName, l.id));
			to.sendSystemMessage(Msg.warn("transfer.done_new", l.id, Msg.duration(l.dueAt - clock)));
			// No release message when the old guarantor became the new debtor.
			if (oldGuarantor != null && !oldGuarantor.equals(l.debtor)) {
				tell(oldGuarantor, Msg.info("transfer.released", l.id));
			}
		}
		dirty = true;
		save();
	}

	/**
	 * Unlike accept, no expiry check, so an expired offer not yet purged by process can still be
	 * denied.
	 */
	public void deny(ServerPlayer to) throws LoanException {
		Offer o = offers.remove(to.getUUID());
		if (o == null) {
			throw new LoanException("err.no_offer");
		}
		to.sendSystemMessage(Msg.info("deny.done"));
		// The sender may be offline; then only the recipient is told.
		ServerPlayer from = server.getPlayerList().getPlayer(o.from());
		if (from != null) {
			from.sendSystemMessage(Msg.warn("deny.notify", to.getGameProfile().name(), o.loanId()));
		}
	}

	// ---- Admin 조작 ----

	public void forgive(int id) throws LoanException {
		// Closes the loan as FORGIVEN; the sweep then strips its id from marked stacks without
		// destroying them.
		Loan l = requireOpen(id);
		l.status = Loan.Status.FORGIVEN;
		dirty = true;
		sweepWorld();
		tellInvolved(l, Msg.good("forgive.done", l.id));
		save();
	}

	/**
	 * Does not save right away; the dirty flag lets tick write the change on its next 100-tick
	 * boundary.
	 */
	public void expireNow(int id) throws LoanException {
		Loan l = requireOpen(id);
		// ACTIVE → 다음 처리 주기에 onDue가 실행된다.
		// OVERDUE → 다음 처리 주기에 유예 만료 → 패러독스가 실행된다.
		if (l.status == Loan.Status.ACTIVE) {
			l.dueAt = clock;
		} else {
			l.graceEndsAt = clock;
		}
		dirty = true;
	}

	/**
	 * Skips all deadlines and runs the full paradox with an admin reason.
	 */
	public void forceParadox(int id) throws LoanException {
		paradox(requireOpen(id), Msg.tr("reason.admin"));
	}

	/**
	 * Shared by admin actions; rejects unknown ids and loans that are no longer open.
	 */
	private Loan requireOpen(int id) throws LoanException {
		Loan l = loans.get(id);
		if (l == null) {
			throw new LoanException("err.no_loan", id);
		}
		if (!l.isOpen()) {
			throw new LoanException("err.loan_closed", id, statusName(l));
		}
		return l;
	}

	// ---- 메인 틱 ----

	// 로드 시점에 걸린 엔티티는 여기에 적어 두고 다음 틱 시작에 제거한다.
	private final List<Entity> pendingDiscard = new ArrayList<>();

	/**
	 * Each call is one tick: the clock moves first, then pending discards, then process on
	 * multiples of 20, collector sweeps on multiples of 200 and saves; e.g. at clock 1200 all
	 * three run.
	 */
	public void tick() {
		clock += 1;
		// Entities already removed are skipped, so nothing is discarded twice.
		if (!pendingDiscard.isEmpty()) {
			pendingDiscard.forEach(e -> {
				if (!e.isRemoved()) {
					e.discard();
				}
			});
			pendingDiscard.clear();
		}
		if (clock % 20 == 0) {
			process();
		}
		if (clock % 200 == 0) {
			sweepCollectors();
		}
		// 변경이 있으면 100틱마다, 그 외에도 1200틱마다 저장.
		if ((dirty && clock % 100 == 0) || clock % 1200 == 0) {
			save();
		}
	}

	/**
	 * Walks a copy of the loans while paradox, onDue and hunt change loan state and spawn
	 * entities.
	 */
	private void process() {
		FenbeZaConfig cfg = FenbeZaConfig.get();
		for (Loan l : new ArrayList<>(loans.values())) {
			if (l.status == Loan.Status.ACTIVE) {
				// Warnings are checked soon-first, so a loan that is already within a tenth of a
				// day sets both flags and gets only the urgent warning; e.g. with 24000 ticks per
				// day the soon threshold is 2400 ticks.
				long left = l.dueAt - clock;
				if (left <= 0) {
					onDue(l);
				} else if (cfg.ticksPerDay / 10 >= left && !l.warnedSoon) {
					l.warnedDay = true;
					l.warnedSoon = true;
					tellInvolved(l, Msg.danger("warn.soon", l.id, Msg.duration(left)));
					ping(l, true);
					dirty = true;
				} else if (cfg.ticksPerDay >= left && !l.warnedDay) {
					l.warnedDay = true;
					tellInvolved(l, Msg.warn("warn.day", l.id, itemName(l), l.count));
					ping(l, false);
					dirty = true;
				}
			} else if (l.status == Loan.Status.OVERDUE) {
				// In COLLECTOR mode graceEndsAt is Long.MAX_VALUE, so this is never reached and
				// collectors hunt until the loan closes.
				if (clock >= l.graceEndsAt) {
					paradox(l, Msg.tr("reason.grace"));
				} else {
					hunt(l);
				}
			}
		}
		// Purges expired offers once per second so they do not pile up.
		offers.values().removeIf(o -> o.expiresAt() < clock);

		// 접속 중인 전원의 소지품을 정리하고 카운트다운을 보낸다.
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			// Sanitizes every online player once per second, catching marked items that moved
			// between sweeps.
			sanitizePlayer(p, true);
			if (cfg.actionBarCountdown) {
				showCountdown(p);
			}
		}
	}

	/** 액션바 카운트다운. */
	private void showCountdown(ServerPlayer p) {
		// Shows one loan at most: the first overdue one if any, otherwise the nearest due.
		List<Loan> open = openLoansInvolving(p.getUUID());
		if (open.isEmpty()) {
			return;
		}
		// 연체 중인 대출이 있으면 그것을 우선 표시.
		Loan overdue = open.stream().filter(x -> x.status == Loan.Status.OVERDUE).findFirst().orElse(null);
		// Long.MAX_VALUE marks a grace period without a paradox deadline, so a collecting notice
		// is shown instead of a countdown.
		if (overdue != null) {
			Component tail = overdue.graceEndsAt == Long.MAX_VALUE
					? Msg.tr("bar.collecting")
					: Msg.tr("bar.until_paradox", Msg.duration(overdue.graceEndsAt - clock));
			p.sendOverlayMessage(Msg.tr("bar.overdue", overdue.id, itemName(overdue),
							usableCount(p, overdue), requiredCount(overdue), tail)
					.withStyle(ChatFormatting.LIGHT_PURPLE));
			return;
		}
		// ACTIVE — 만기가 가장 가까운 한 건, 하루 이내일 때만.
		Loan next = open.get(0);
		// open is sorted by dueAt, so index 0 is the loan that expires first.
		long left = next.dueAt - clock;
		// Nothing is shown while more than a day remains.
		if (left > FenbeZaConfig.get().ticksPerDay) {
			return;
		}
		int have = usableCount(p, next);
		int need = requiredCount(next);
		// Red within the last tenth of a day, the same threshold as the soon warning.
		ChatFormatting color = left <= FenbeZaConfig.get().ticksPerDay / 10 ? ChatFormatting.RED : ChatFormatting.GOLD;
		p.sendOverlayMessage(Msg.tr(have >= need ? "bar.ready" : "bar.normal", next.id, itemName(next), have, need, Msg.duration(left))
				.withStyle(color));
	}

	/**
	 * Plays the sound for debtor and guarantor; a null guarantor resolves to no player and is
	 * skipped.
	 */
	private void ping(Loan l, boolean urgent) {
		for (String uuid : new String[]{l.debtor, l.guarantor}) {
			ServerPlayer p = player(uuid);
			if (p != null) {
				p.level().playSound(null, p.blockPosition(),
						urgent ? SoundEvents.BELL_BLOCK : SoundEvents.NOTE_BLOCK_BELL.value(),
						SoundSource.PLAYERS, 1.0F, urgent ? 0.6F : 1.2F);
			}
		}
	}

	/** 첫 접속 때 한 번만 보내는 안내. */
	public void welcome(ServerPlayer p) {
		// The tag is stored on the player entity, so the guide appears once per player in this
		// world.
		String tag = "fenbeza_greeted";
		if (!FenbeZaConfig.get().welcomeGuide || p.entityTags().contains(tag)) {
			return;
		}
		p.addTag(tag);
		p.sendSystemMessage(Msg.info("welcome.title"));
		p.sendSystemMessage(Msg.gray("welcome.1"));
		p.sendSystemMessage(Msg.gray("welcome.2"));
		p.sendSystemMessage(Msg.gray("welcome.3"));
		p.sendSystemMessage(Msg.gray("welcome.4")
				.append(" ").append(Msg.run(Msg.tr("button.help"), "/fenbeza help", Msg.tr("hover.help"), ChatFormatting.AQUA)));
	}

	/**
	 * CASCADE goes straight to paradox; COLLECTOR and BOTH mark the loan OVERDUE with a grace end,
	 * where BOTH adds collectorGraceDays and COLLECTOR uses Long.MAX_VALUE as no deadline. Any
	 * other mode leaves the loan ACTIVE, so process calls this again next second.
	 */
	private void onDue(Loan l) {
		FenbeZaConfig cfg = FenbeZaConfig.get();
		switch (cfg.mode()) {
			case CASCADE -> paradox(l, Msg.tr("reason.deadline"));
			case COLLECTOR, BOTH -> {
				l.status = Loan.Status.OVERDUE;
				boolean both = cfg.mode() == FenbeZaConfig.ParadoxMode.BOTH;
				l.graceEndsAt = both ? clock + cfg.daysToTicks(cfg.collectorGraceDays) : Long.MAX_VALUE;
				dirty = true;
				MutableComponent msg = Msg.danger("overdue.notice", l.id, itemName(l), requiredCount(l));
				msg.append(both
						? Msg.tr("overdue.both", Msg.duration(l.graceEndsAt - clock)).withStyle(ChatFormatting.LIGHT_PURPLE)
						: Msg.tr("overdue.collector").withStyle(ChatFormatting.LIGHT_PURPLE));
				tellInvolved(l, msg);
				save();
			}
			default -> {
			}
		}
	}

	// ---- 추심자(연체) ----

	private static String loanTag(int id) {
		// Builds the loan tag, e.g. prefix plus 12 for loan 12.
		return LOAN_TAG_PREFIX + id;
	}

	private static String targetTag(UUID uuid) {
		// Embeds the full UUID string so the target can be looked up again.
		return TARGET_TAG_PREFIX + uuid;
	}

	/**
	 * Returns the loan of the first tag whose suffix parses as a number; malformed tags are
	 * skipped, and unknown ids give null.
	 */
	private Loan loanOfCollector(Entity e) {
		for (String tag : e.entityTags()) {
			if (tag.startsWith(LOAN_TAG_PREFIX)) {
				try {
					return loans.get(Integer.parseInt(tag.substring(LOAN_TAG_PREFIX.length())));
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Only the first target tag counts; an offline target gives null.
	 */
	private ServerPlayer targetOfCollector(Entity e) {
		for (String tag : e.entityTags()) {
			if (tag.startsWith(TARGET_TAG_PREFIX)) {
				return player(tag.substring(TARGET_TAG_PREFIX.length()));
			}
		}
		return null;
	}

	/**
	 * A collector is valid while its loan is OVERDUE; with the distance check its target must also
	 * be online in the same level and closer than 128 blocks.
	 */
	private boolean collectorValid(Entity e, boolean checkDistance) {
		Loan l = loanOfCollector(e);
		if (l == null || l.status != Loan.Status.OVERDUE) {
			return false;
		}
		if (!checkDistance) {
			return true;
		}
		ServerPlayer target = targetOfCollector(e);
		return target != null && target.level() == e.level() && target.distanceTo(e) < 128;
	}

	/**
	 * The debtor is always hunted; the guarantor only when one exists and the config enables it.
	 */
	private List<String> huntTargets(Loan l) {
		List<String> targets = new ArrayList<>();
		targets.add(l.debtor);
		if (l.guarantor != null && FenbeZaConfig.get().collectorsHuntGuarantor) {
			targets.add(l.guarantor);
		}
		return targets;
	}

	/**
	 * For each target, finds living collectors tagged with both this loan and this player within
	 * 96 blocks, re-aims them, and tops the count up to collectorsPerWave once the wave cooldown
	 * has passed; e.g. 3 per wave with 1 alive spawns 2 and blocks the next wave for
	 * collectorRespawnSeconds times 20 ticks.
	 */
	private void hunt(Loan l) {
		FenbeZaConfig cfg = FenbeZaConfig.get();
		for (String uuid : huntTargets(l)) {
			ServerPlayer p = player(uuid);
			// Offline, dead or spectating targets are skipped and their wave timer is left
			// unchanged.
			if (p == null || !p.isAlive() || p.isSpectator()) {
				continue;
			}
			ServerLevel level = p.level();
			String lt = loanTag(l.id);
			String tt = targetTag(p.getUUID());
			List<Mob> mobs = level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(96),
					mob -> mob.isAlive() && mob.entityTags().contains(lt) && mob.entityTags().contains(tt));
			for (Mob m : mobs) {
				m.setTarget(p);
			}
			String key = l.id + ":" + uuid;
			// The cooldown is kept per loan and player, so the debtor and the guarantor each get
			// their own waves.
			if (mobs.size() < cfg.collectorsPerWave && clock >= nextWave.getOrDefault(key, 0L)) {
				for (int i = mobs.size(); i < cfg.collectorsPerWave; i++) {
					spawnCollector(l, p);
				}
				nextWave.put(key, clock + cfg.collectorRespawnSeconds * 20L);
				p.sendSystemMessage(Msg.danger("collector.appeared", l.id));
			}
		}
	}

	/**
	 * Uses the configured entity type, falling back to a vex when the id is unparsable,
	 * unregistered or does not create a Mob.
	 */
	private void spawnCollector(Loan l, ServerPlayer p) {
		FenbeZaConfig cfg = FenbeZaConfig.get();
		ServerLevel level = p.level();
		Identifier typeId = Identifier.tryParse(cfg.collectorEntity);
		EntityType<?> type = typeId == null ? EntityTypes.VEX
				: BuiltInRegistries.ENTITY_TYPE.getOptional(typeId).orElse(EntityTypes.VEX);
		Entity created = type.create(level, EntitySpawnReason.EVENT);
		Mob mob;
		if (created instanceof Mob m) {
			mob = m;
		} else {
			if (created != null) {
				created.discard();
			}
			mob = EntityTypes.VEX.create(level, EntitySpawnReason.EVENT);
			if (mob == null) {
				return;
			}
		}
		boolean placed = false;
		// Up to 16 tries on a ring 6 to 11 blocks from the player, 0 to 2 blocks up, keeping the
		// first spot with no collision; otherwise the mob appears one block above the player.
		for (int attempt = 0; attempt < 16 && !placed; attempt++) {
			double angle = random.nextDouble() * Math.PI * 2;
			double dist = 6 + random.nextDouble() * 5;
			double x = p.getX() + Math.cos(angle) * dist;
			double z = p.getZ() + Math.sin(angle) * dist;
			double y = p.getY() + random.nextInt(3);
			mob.snapTo(x, y, z, random.nextFloat() * 360, 0);
			placed = level.noCollision(mob);
		}
		if (!placed) {
			mob.snapTo(p.getX(), p.getY() + 1, p.getZ(), 0, 0);
		}
		mob.setCustomName(Msg.tr("collector.name", l.id).withStyle(ChatFormatting.DARK_PURPLE));
		mob.setCustomNameVisible(true);
		mob.setGlowingTag(true);
		// Persistence stops natural despawning, so only the sweeps remove collectors.
		mob.setPersistenceRequired();
		mob.addTag(COLLECTOR_TAG);
		mob.addTag(loanTag(l.id));
		mob.addTag(targetTag(p.getUUID()));
		// Max health is set first so the setHealth call below fills the new maximum.
		AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
		if (hp != null) {
			hp.setBaseValue(cfg.collectorHealth);
		}
		mob.setHealth(mob.getMaxHealth());
		AttributeInstance dmg = mob.getAttribute(Attributes.ATTACK_DAMAGE);
		if (dmg != null) {
			dmg.setBaseValue(cfg.collectorDamage);
		}
		mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
		// A zero drop chance keeps the sword from dropping as loot.
		mob.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
		mob.setTarget(p);
		level.addFreshEntity(mob);
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, mob.getX(), mob.getY() + 0.5, mob.getZ(), 40, 0.4, 0.6, 0.4, 0.05);
		level.playSound(null, mob.blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.HOSTILE, 1.0F, 0.6F);
	}

	/** 더 이상 연체 중인 대출에 속하지 않거나 대상이 없거나 먼 추심자는 정리. */
	private void sweepCollectors() {
		// Uses the distance check, so collectors left behind or with an offline target are removed
		// here even while the loan is overdue.
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> remove = new ArrayList<>();
			for (Entity e : level.getAllEntities()) {
				if (e.entityTags().contains(COLLECTOR_TAG) && !collectorValid(e, true)) {
					remove.add(e);
				}
			}
			remove.forEach(Entity::discard);
		}
	}

	/**
	 * 추심자가 당사자 플레이어를 죽이면 {@code COLLECTOR} 모드에서는 강제 회수,
	 * 그 외에는 패러독스로 처리한다.
	 */
	public void onPlayerDeath(ServerPlayer victim, DamageSource source) {
		// Acts only when the killer is a collector of an OVERDUE loan and the victim is its debtor
		// or guarantor.
		Entity attacker = source.getEntity();
		if (attacker == null || !attacker.entityTags().contains(COLLECTOR_TAG)) {
			return;
		}
		Loan l = loanOfCollector(attacker);
		if (l == null || l.status != Loan.Status.OVERDUE || !l.involves(victim.getUUID())) {
			return;
		}
		if (FenbeZaConfig.get().mode() == FenbeZaConfig.ParadoxMode.COLLECTOR) {
			seize(l, victim);
		} else {
			paradox(l, Msg.tr("reason.caught", victim.getGameProfile().name()));
		}
	}

	// ---- 패러독스 & 회수 ----

	private void paradox(Loan l, Component reason) {
		// The status is set before the sweep, so sanitize destroys every reachable stack marked
		// with this id, and that count goes into the broadcast; both parties then get the rebound,
		// and a missing guarantor resolves to null and is skipped.
		l.status = Loan.Status.PARADOX;
		dirty = true;
		int destroyed = sweepWorld();
		broadcast(Msg.danger("paradox.broadcast", l.debtorName, l.id, itemName(l), l.count, reason)
				.append(" ")
				.append(destroyed > 0
						? Msg.gray("paradox.detail_count", destroyed)
						: Msg.gray("paradox.detail")));
		rebound(player(l.debtor));
		rebound(player(l.guarantor));
		save();
	}

	/**
	 * Empties only the victim's main inventory; after the status becomes SEIZED, the sweep strips
	 * the id from marked stacks elsewhere and leaves them intact.
	 */
	private void seize(Loan l, ServerPlayer victim) {
		int seized = 0;
		Inventory inv = victim.getInventory();
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack s = inv.getItem(i);
			LoanMark mark = Taint.get(s);
			if (mark != null && mark.loans().contains(l.id)) {
				seized += s.getCount();
				s.setCount(0);
			}
		}
		inv.setChanged();
		l.status = Loan.Status.SEIZED;
		dirty = true;
		sweepWorld();
		tellInvolved(l, Msg.danger("seize.done", seized, l.id));
		save();
	}

	/**
	 * The lightning is visual only; effect durations are in ticks: 200 is 10 s of nausea, 100 is 5
	 * s of darkness and 2400 is 2 min of weakness.
	 */
	private void rebound(ServerPlayer p) {
		if (p == null) {
			return;
		}
		ServerLevel level = p.level();
		LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
		if (bolt != null) {
			bolt.snapTo(p.getX(), p.getY(), p.getZ());
			bolt.setVisualOnly(true);
			level.addFreshEntity(bolt);
		}
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX(), p.getY() + 1.0, p.getZ(), 120, 0.6, 1.0, 0.6, 0.2);
		if (FenbeZaConfig.get().paradoxRebound) {
			p.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 200));
			p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100));
			p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 2400));
		}
	}

	// ---- 스위핑 ----

	/**
	 * 한 스택의 대출 표식을 정리한다. 패러독스나 취소로 끝난 대출이 붙어 있으면
	 * 스택을 없애고 그 개수를 돌려준다. 그 밖에 끝났거나 없는 대출 id는 떼어내고,
	 * 남는 것이 없으면 컴포넌트를 지운다.
	 */
	public int sanitize(ItemStack s) {
		// The first PARADOX or CANCELLED id found empties the stack and returns at once; ids of
		// loans in any other closed status are dropped. E.g. a mark [3, 7] where 3 is ACTIVE and 7
		// REPAID becomes [3].
		LoanMark mark = Taint.get(s);
		if (mark == null) {
			return 0;
		}
		List<Integer> keep = new ArrayList<>();
		for (int id : mark.loans()) {
			Loan l = loans.get(id);
			if (l == null) {
				continue;
			}
			switch (l.status) {
				case ACTIVE, OVERDUE -> keep.add(id);
				case PARADOX, CANCELLED -> {
					int n = s.getCount();
					s.setCount(0);
					return n;
				}
				default -> {
				}
			}
		}
		// The component is rewritten only when an id was dropped, and the borrowed flag is kept.
		if (keep.size() != mark.loans().size()) {
			if (keep.isEmpty()) {
				s.remove(ModContent.LOAN_MARK);
			} else {
				s.set(ModContent.LOAN_MARK, new LoanMark(keep, mark.borrowed()));
			}
		}
		return 0;
	}

	/**
	 * Adds up the destroyed counts of every slot in the container.
	 */
	private int sanitize(Container c) {
		int n = 0;
		for (int i = 0; i < c.getContainerSize(); i++) {
			n += sanitize(c.getItem(i));
		}
		return n;
	}

	/**
	 * Covers the main inventory and the ender chest, then slots of any open non-player menu and
	 * the cursor stack; the return value is the number of items destroyed.
	 */
	public int sanitizePlayer(ServerPlayer p, boolean notify) {
		int destroyed = sanitize(p.getInventory()) + sanitize(p.getEnderChestInventory());
		// 열린 창의 플레이어 인벤이 아닌 슬롯과 커서도 검사합니다.
		if (p.containerMenu != p.inventoryMenu) {
			for (Slot slot : p.containerMenu.slots) {
				// Player inventory slots also appear in open menus and were already counted above.
				if (slot.container instanceof Inventory) {
					continue; // 위 sanitize(inv)가 이미 처리
				}
				int n = sanitize(slot.getItem());
				if (n > 0) {
					destroyed += n;
					slot.setChanged();
				}
			}
		}
		// The carried stack is checked even when no other menu is open.
		destroyed += sanitize(p.containerMenu.getCarried());
		if (destroyed > 0) {
			p.getInventory().setChanged();
			if (notify) {
				p.sendSystemMessage(Msg.danger("sanitize.lost", destroyed));
				p.level().playSound(null, p.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(),
						SoundSource.PLAYERS, 1.0F, 1.2F);
			}
		}
		return destroyed;
	}

	/** 접속자 전원과 모든 월드의 아이템 엔티티·추심자를 정리하고, 없앤 아이템 개수를 돌려준다. */
	private int sweepWorld() {
		// Collectors are checked without distance here, so only the loan status decides, and
		// collectors of closed loans go at once.
		int destroyed = 0;
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			destroyed += sanitizePlayer(p, true);
		}
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> remove = new ArrayList<>();
			for (Entity e : level.getAllEntities()) {
				if (e instanceof ItemEntity item) {
					int n = sanitize(item.getItem());
					if (n > 0) {
						destroyed += n;
						remove.add(e);
					}
					// Item entities are never treated as collectors.
					continue;
				}
				if (e.entityTags().contains(COLLECTOR_TAG) && !collectorValid(e, false)) {
					remove.add(e);
				}
			}
			for (Entity e : remove) {
				// Only destroyed items get the vanishing particles.
				if (e instanceof ItemEntity && e.level() instanceof ServerLevel sl) {
					sl.sendParticles(ParticleTypes.REVERSE_PORTAL, e.getX(), e.getY() + 0.2, e.getZ(), 12, 0.1, 0.1, 0.1, 0.02);
				}
				e.discard();
			}
		}
		return destroyed;
	}

	/**
	 * Called as entities load; removal is deferred to the next tick through pendingDiscard.
	 */
	public void onEntityLoad(Entity e) {
		if (e instanceof ItemEntity item) {
			if (sanitize(item.getItem()) > 0) {
				pendingDiscard.add(e);
			}
		} else if (e.entityTags().contains(COLLECTOR_TAG) && !collectorValid(e, false)) {
			pendingDiscard.add(e);
		}
	}

	// ---- 표시 ----

	public static MutableComponent statusName(Loan l) {
		// Builds the key from the lower-cased status name, e.g. status.paradox.
		return Msg.tr("status." + l.status.name().toLowerCase(Locale.ROOT));
	}

	/**
	 * Builds one chat line: id, item and count, then time left, overdue amount or final status,
	 * the guarantee relation, and for an involved viewer their readiness and action buttons.
	 */
	public MutableComponent describe(Loan l, UUID viewer) {
		MutableComponent line = Component.literal("#" + l.id + " ").withStyle(ChatFormatting.GOLD)
				.append(white(itemName(l)))
				.append(Component.literal(" \u00d7" + l.count).withStyle(ChatFormatting.WHITE));
		if (l.status == Loan.Status.ACTIVE) {
			long left = l.dueAt - clock;
			ChatFormatting c = left <= FenbeZaConfig.get().ticksPerDay ? ChatFormatting.RED : ChatFormatting.GRAY;
			line.append(Msg.tr("describe.left", Msg.duration(left)).withStyle(c));
		} else if (l.status == Loan.Status.OVERDUE) {
			line.append(Msg.tr("describe.overdue", requiredCount(l)).withStyle(ChatFormatting.LIGHT_PURPLE));
			if (l.graceEndsAt != Long.MAX_VALUE) {
				line.append(Msg.tr("describe.until_paradox", Msg.duration(l.graceEndsAt - clock))
						.withStyle(ChatFormatting.DARK_PURPLE));
			}
		} else {
			line.append(Msg.tr("describe.status", statusName(l)).withStyle(ChatFormatting.DARK_GRAY));
		}
		// A guarantor sees whose loan they back; other viewers see the guarantor's name only while
		// the loan is open.
		if (viewer != null && l.isGuarantor(viewer)) {
			line.append(Msg.tr("describe.guaranteeing", l.debtorName).withStyle(ChatFormatting.YELLOW));
		} else if (l.guarantorName != null && l.isOpen()) {
			line.append(Msg.tr("describe.guarantor", l.guarantorName).withStyle(ChatFormatting.YELLOW));
		}
		// The readiness count needs the viewer online, but the repay button is added even when
		// they are not.
		if (viewer != null && l.isOpen() && l.involves(viewer)) {
			ServerPlayer vp = player(viewer.toString());
			if (vp != null) {
				int have = usableCount(vp, l);
				int need = requiredCount(l);
				line.append(have >= need
						? Msg.tr("describe.ready").withStyle(ChatFormatting.GREEN)
						: Msg.tr("describe.have", have, need).withStyle(ChatFormatting.GRAY));
			}
			line.append(Component.literal(" "));
			line.append(Msg.run(Msg.tr("button.repay"), "/fenbeza repay " + l.id,
					Msg.tr("hover.repay", itemName(l), requiredCount(l)), ChatFormatting.GREEN));
			// Only the debtor of an ACTIVE loan gets transfer, and ask-guarantee only while no
			// guarantor exists.
			if (l.isDebtor(viewer) && l.status == Loan.Status.ACTIVE) {
				line.append(Component.literal(" "));
				if (l.guarantor == null) {
					line.append(Msg.suggest(Msg.tr("button.ask_guarantee"), "/fenbeza guarantee " + l.id + " ",
							Msg.tr("hover.ask_guarantee"), ChatFormatting.YELLOW));
					line.append(Component.literal(" "));
				}
				line.append(Msg.suggest(Msg.tr("button.transfer"), "/fenbeza transfer " + l.id + " ",
						Msg.tr("hover.transfer"), ChatFormatting.RED));
			}
		}
		return line;
	}

	/**
	 * The header uses openCountFor, which counts guarantees only when configured, while the list
	 * below always includes guaranteed loans, so the two can differ.
	 */
	public void showStatus(ServerPlayer p) {
		List<Loan> mine = openLoansInvolving(p.getUUID());
		FenbeZaConfig cfg = FenbeZaConfig.get();
		p.sendSystemMessage(Msg.info("status.header", openCountFor(p.getUUID()), cfg.maxOpenLoansPerPlayer));
		if (mine.isEmpty()) {
			p.sendSystemMessage(Component.literal("  ").append(Msg.gray("status.none")));
		} else {
			for (Loan l : mine) {
				p.sendSystemMessage(Component.literal("  ").append(describe(l, p.getUUID())));
			}
		}
		showCatalog(p);
	}

	/** 빌릴 수 있는 아이템 목록을 한 줄에 세 개씩 버튼으로 보낸다. */
	public void showCatalog(ServerPlayer p) {
		// Entries with an unparsable or unknown item id are skipped and do not take a place in the
		// row.
		FenbeZaConfig cfg = FenbeZaConfig.get();
		String term = Msg.days(cfg.defaultTermDays);
		p.sendSystemMessage(Msg.info("catalog.header", term, Msg.days(cfg.minTermDays), Msg.days(cfg.maxTermDays)));
		MutableComponent row = Component.literal("  ");
		int inRow = 0;
		for (Map.Entry<String, Integer> e : cfg.borrowable.entrySet()) {
			Identifier id = Identifier.tryParse(e.getKey());
			if (id == null) {
				continue;
			}
			Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
			if (item.isEmpty() || item.get() == Items.AIR) {
				continue;
			}
			// The name button borrows one item for the default term; the pencil button fills in
			// the item's configured maximum for editing.
			row.append(Msg.run(itemName(item.get()), "/fenbeza borrow " + id + " 1 " + term,
					Msg.tr("hover.borrow", itemName(item.get()), term, e.getValue()), ChatFormatting.AQUA));
			row.append(Msg.suggest(Component.literal("\u270e"),
					"/fenbeza borrow " + id + " " + e.getValue() + " " + term,
					Msg.tr("hover.borrow_custom"), ChatFormatting.DARK_AQUA));
			row.append(Component.literal(" "));
			// Sends every three entries and starts a new row; leftovers are sent after the loop.
			if (++inRow == 3) {
				p.sendSystemMessage(row);
				row = Component.literal("  ");
				inRow = 0;
			}
		}
		if (inRow > 0) {
			p.sendSystemMessage(row);
		}
	}
}
