// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity).
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Damageable {
	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffects(Collection<PotionEffect> effects);

	void removePotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();

	Player getKiller();
}
