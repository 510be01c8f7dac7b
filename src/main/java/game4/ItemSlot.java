/*
 * Holds one pending action of an owner against a list of map entities. The constructor turns the
 * first entity into a target Actor and sets ready unless the owner can't be attacked; commit hands
 * the callback and the list to the owner.
 */
package game4;

public final class ItemSlot {

	public ObjectList items;

	private Actor owner;

	public boolean ready = false;
	public Actor target;
	public Marker callback;

	public ItemSlot(Actor owner, ObjectList actors, Marker callback) {
		this.owner = owner;
		this.items = actors;
		this.callback = callback;

		//获取参与攻击的第一个怪物
		MapEntity mee = (MapEntity)items.get(0);

		if (mee != null) {
			target = Actor.findByIdAndType(mee.id, mee.type);
		} else {
			// With no first entity, the main character is disabled.
			GameWorld.mainChar.setEnabled(false);
			target = null;
		}
		//owner not attackable: stay not ready
		if (this.owner != null && !this.owner.isAttackable()) {
			if (target != null && target.isAttackable())
				return;
			return;
		}
		//设为ready类似点击确定
		ready = true;
	}

	public final void commit() {
		//传参数给撤退，回复,攻击.
		owner.assign(callback, items);
		ready = true;
	}
}
